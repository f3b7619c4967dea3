package pellalor.ravenfart.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Exposes Ravenfart's custom configuration screen through Mod Menu. */
public final class RavenfartModMenuApi implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the parent screen, which the constructor receives as its argument.
        return RavenfartConfigScreen::new;
    }
}

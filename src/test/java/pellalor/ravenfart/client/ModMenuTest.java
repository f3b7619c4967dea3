/*
 * Opens the inventory, invokes the mod menu entry, then clicks the config screen's Cancel position
 * at (300, 245). It expects the config screen to open over the inventory and the click to return
 * to it.
 */
package pellalor.ravenfart.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModMenuTest {
    @Test
    void modMenuOpensTheConfigScreenOverTheOpenScreen(@TempDir Path gameDir) throws Exception {
        String output = Game.play(gameDir, "inventory", "modmenu", "click 300 245");

        assertTrue(output.contains("screen InventoryScreen \"Crafting\"\nscreen RavenfartConfigScreen \"Ravenfart Configuration\"\n"
                + "sound minecraft:ui.button.click\nscreen InventoryScreen \"Crafting\""));
    }
}

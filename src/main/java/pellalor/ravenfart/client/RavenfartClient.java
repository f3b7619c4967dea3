/*
 * Runs once at client start: loads the persisted config and the resource pack cache state, starts
 * the resource pack service, hooks the item components debug overlay into inventory screens,
 * registers the client commands, and adds the inventory value HUD as the last HUD element.
 */
package pellalor.ravenfart.client;

import pellalor.ravenfart.client.command.RavenfartCommands;
import pellalor.ravenfart.client.config.RavenfartConfig;
import pellalor.ravenfart.client.debug.ItemComponentsDebugOverlay;
import pellalor.ravenfart.client.hud.InventoryValueHudRenderer;
import pellalor.ravenfart.client.resourcepack.ResourcePackCacheState;
import pellalor.ravenfart.client.resourcepack.ResourcePackService;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Client entrypoint for Ravenfart. */
public class RavenfartClient implements ClientModInitializer {
    public static final String MOD_ID = "ravenfart";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Config is loaded first; until load() runs, RavenfartConfig.INSTANCE holds only
        // field-initializer defaults.
        RavenfartConfig.load();
        ResourcePackCacheState.load();
        ResourcePackService.initialize();
        ItemComponentsDebugOverlay.registerInventoryScreenHooks();
        RavenfartCommands.register();
        // The deltaTracker argument is ignored, so the renderer receives only the graphics
        // context.
        HudElementRegistry.addLast(id("hud"), (graphics, deltaTracker) -> InventoryValueHudRenderer.render(graphics));
        LOGGER.info("Ravenfart initialized");
    }

    /** Creates an identifier in the Ravenfart namespace. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}

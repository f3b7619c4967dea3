/*
 * Builds the client command tree from Command.COMMAND_LIST and registers it under three root
 * literals. register() creates the built-in gui command once and then adds a registration
 * callback. When the callback fires, each root is built from the list as it stands at that moment.
 * Every Command that is not a SubCommand becomes a child of each root, and buildTree recurses into
 * its subcommands and argument builders.
 */
package pellalor.ravenfart.client.command;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import pellalor.ravenfart.client.config.RavenfartConfigScreen;
import pellalor.ravenfart.client.hud.HudEditScreen;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;

/**
 * Registers the client commands under the {@code rf}, {@code ravengard} and {@code ravenfart} roots.
 *
 * <p>Running a root on its own opens {@link RavenfartConfigScreen}; every top-level {@link Command}
 * becomes a child literal of each root.
 */
public final class RavenfartCommands {
    /**
     * Guards only the creation of the gui command; the callback below is added again on every
     * register() call.
     */
    private static boolean initialized;

    private RavenfartCommands() {
    }

    public static void register() {
        if (!initialized) {
            initialized = true;
            // Constructing the Command is enough to include it, because the constructor appends it
            // to COMMAND_LIST.
            new Command("gui", "Open the HUD editor", context -> openHudEditor());
        }

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(buildRoot("rf"));
            dispatcher.register(buildRoot("ravengard"));
            dispatcher.register(buildRoot("ravenfart"));
        });
    }

    private static LiteralArgumentBuilder<FabricClientCommandSource> buildRoot(String name) {
        LiteralArgumentBuilder<FabricClientCommandSource> root = ClientCommands.literal(name)
                .executes(context -> openConfig());

        for (Command command : Command.COMMAND_LIST) {
            // SubCommands are also in COMMAND_LIST, so they are skipped here and are reached only
            // through their parent's subCommands list.
            if (command instanceof SubCommand) {
                continue;
            }

            root.then(buildTree(command));
        }

        return root;
    }

    private static ArgumentBuilder<FabricClientCommandSource, ?> buildTree(Command command) {
        LiteralArgumentBuilder<FabricClientCommandSource> node = ClientCommands.literal(command.name());
        // A node without an executor acts only as a container for its children and arguments and
        // cannot be run on its own.
        if (command.hasExecutor()) {
            node.executes(command::execute);
        }

        for (Command child : command.subCommands()) {
            node.then(buildTree(child));
        }

        for (ArgumentBuilder<FabricClientCommandSource, ?> argument : command.arguments()) {
            node.then(argument);
        }

        return node;
    }

    private static int openConfig() {
        Minecraft minecraft = Minecraft.getInstance();
        // The screen change is queued with execute so it runs on the client thread; returning 1
        // reports one success to Brigadier.
        minecraft.execute(() -> minecraft.setScreenAndShow(new RavenfartConfigScreen(null)));
        return 1;
    }

    private static int openHudEditor() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.execute(() -> minecraft.setScreenAndShow(new HudEditScreen(null)));
        return 1;
    }
}

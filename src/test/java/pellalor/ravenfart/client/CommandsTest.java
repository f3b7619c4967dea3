/*
 * Checks the client commands two ways. One test types commands into a separately launched game and
 * counts which screens open. The other registers a parent with one sub-command and inspects the
 * Brigadier tree under each of the three roots.
 */
package pellalor.ravenfart.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

import pellalor.ravenfart.client.command.Command;
import pellalor.ravenfart.client.command.RavenfartCommands;
import pellalor.ravenfart.client.command.SubCommand;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    @Test
    void eachRootOpensTheConfigScreenAndItsGuiTheHudEditor(@TempDir Path gameDir) throws Exception {
        // "close" and "screen" are console lines; the final "screen" prints what is open after the
        // failed command.
        String output = Game.play(gameDir, "/rf", "/ravengard", "/ravenfart", "close", "/rf gui", "/ravengard gui",
                "/ravenfart gui", "close", "/rf nope", "screen");

        // A split with limit -1 keeps trailing empties, so the piece count minus one is the number
        // of occurrences: one per root.
        assertEquals(3, output.split("screen RavenfartConfigScreen", -1).length - 1);
        assertEquals(3, output.split("screen HudEditScreen", -1).length - 1);
        // The unknown sub-command prints a parse error and leaves no screen open.
        assertEquals("error: Unknown or incomplete command: rf nope <--[HERE]\nscreen none",
                output.substring(output.indexOf("error:")).strip());
    }

    @Test
    void everyRootGetsTheTopLevelCommandsAndSubCommandsStayUnderTheirParent() {
        SubCommand child = new SubCommand("child", context -> 1);
        // The Command is built and discarded, yet the assertions expect it under every root, so
        // constructing it must be enough for register() to include it.
        new Command("parent", "", null, List.of(child), null);
        RavenfartCommands.register();
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // Firing the event with a null registry context fills the dispatcher through the
        // registered callback.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);

        for (String root : List.of("rf", "ravengard", "ravenfart")) {
            CommandNode<FabricClientCommandSource> node = dispatcher.getRoot().getChild(root);
            assertNotNull(node.getCommand());
            assertNotNull(node.getChild("gui").getCommand());
            // A parent that only groups children has no command of its own.
            assertNull(node.getChild("parent").getCommand());
            assertNotNull(node.getChild("parent").getChild("child").getCommand());
            // The child is reachable only through its parent, never at the root.
            assertNull(node.getChild("child"));
        }
    }
}

/*
 * Marks a Command that belongs only under a parent: RavenfartCommands skips SubCommand instances
 * when attaching top-level children, although the Command constructor still adds them to
 * COMMAND_LIST. Both constructors forward to Command unchanged.
 */
package pellalor.ravenfart.client.command;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public final class SubCommand extends Command {
    public SubCommand(String name, String description, Function<CommandContext<FabricClientCommandSource>, Integer> executor, List<Command> subCommands, List<ArgumentBuilder<FabricClientCommandSource, ?>> arguments) {
        super(name, description, executor, subCommands, arguments);
    }

    public SubCommand(String name, Function<CommandContext<FabricClientCommandSource>, Integer> executor) {
        this(name, "", executor, null, null);
    }
}

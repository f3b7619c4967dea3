/*
 * Describes one client command node: a name, a description, an optional executor, child commands
 * and raw Brigadier argument builders. Each constructed instance appends itself to the shared
 * COMMAND_LIST. RavenfartCommands reads that list when its registration callback fires, so a
 * command only appears if it was constructed before then.
 */
package pellalor.ravenfart.client.command;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public class Command {
    /**
     * Grows with every constructor call, SubCommand instances included; nothing here removes
     * entries, so constructing a command twice adds two entries.
     */
    public static final List<Command> COMMAND_LIST = new ArrayList<>();

    private final String name;
    private final String description;
    private final Function<CommandContext<FabricClientCommandSource>, Integer> executor;
    private final List<Command> subCommands;
    private final List<ArgumentBuilder<FabricClientCommandSource, ?>> arguments;

    public Command(
        String name,
        String description,
        Function<CommandContext<FabricClientCommandSource>, Integer> executor,
        List<Command> subCommands,
        List<ArgumentBuilder<FabricClientCommandSource, ?>> arguments
    ) {
        this.name = name;
        // A null description becomes empty and null lists become empty immutable lists; non-null
        // lists go through List.copyOf, so later changes to the caller's list are not seen and a
        // null element throws.
        this.description = description == null ? "" : description;
        this.executor = executor;
        this.subCommands = subCommands == null ? List.of() : List.copyOf(subCommands);
        this.arguments = arguments == null ? List.of() : List.copyOf(arguments);
        COMMAND_LIST.add(this);
    }

    public Command(String name, Function<CommandContext<FabricClientCommandSource>, Integer> executor) {
        this(name, "", executor, null, null);
    }

    public Command(String name, String description, Function<CommandContext<FabricClientCommandSource>, Integer> executor) {
        this(name, description, executor, null, null);
    }

    public String name() { return name; }
    public String description() { return description; }
    public List<Command> subCommands() { return subCommands; }
    public List<ArgumentBuilder<FabricClientCommandSource, ?>> arguments() { return arguments; }

    /**
     * Returns null when there is no executor; buildTree only wires execute when hasExecutor() is
     * true, so Brigadier never receives that null.
     */
    public Integer execute(CommandContext<FabricClientCommandSource> context) {
        return executor == null ? null : executor.apply(context);
    }

    public boolean hasExecutor() {
        return executor != null;
    }
}

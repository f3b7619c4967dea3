// Stand-in for Brigadier's CommandDispatcher: parses a typed command word by word and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        // Unlike Brigadier, this stub only matches space-separated literal words, with no argument
        // types, requirements or redirects.
        for (String word : input.strip().split(" +")) {
            CommandNode<S> child = node.getChild(word);
            if (child == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input + " <--[HERE]");
            node = child;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input + " <--[HERE]");
        return node.getCommand().run(new CommandContext<>(source));
    }
}

// Stand-in for Brigadier's ArgumentBuilder.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    /**
     * Builds a plain node without the requirement, redirect or fork that Brigadier's builders pass
     * on.
     */
    protected CommandNode<S> build(String name) {
        CommandNode<S> node = new CommandNode<>(name, command);
        arguments.forEach(node::addChild);
        return node;
    }
}

// Stand-in for Mojang's Brigadier: a node that reads a value.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import org.jspecify.annotations.Nullable;

/**
 * Matches when its type can read a value at that point; the value is stored under the node's name.
 */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, @Nullable Command<S> command,
            Predicate<S> requirement) {
        super(name, command, requirement);
        this.type = type;
    }

    public ArgumentType<T> getType() {
        return type;
    }
}

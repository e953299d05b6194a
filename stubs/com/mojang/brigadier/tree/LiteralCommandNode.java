// Stand-in for Mojang's Brigadier: a node matched by a fixed word.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;

import org.jspecify.annotations.Nullable;

/**
 * Matches when the next word of the input equals its name exactly.
 */
public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, @Nullable Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }
}

// Stand-in for Mojang's Brigadier: the nameless top of the command tree.
package com.mojang.brigadier.tree;

/**
 * Holds the registered commands as children; it has no command of its own and everyone can use it.
 */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, source -> true);
    }
}

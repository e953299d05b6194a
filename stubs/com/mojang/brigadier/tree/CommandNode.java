// Stand-in for Mojang's Brigadier: one node of the command tree.
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

import org.jspecify.annotations.Nullable;

/**
 * A node has a name, children in the order they were added, an optional command to run when the
 * input ends here, and a requirement; a source that fails the requirement cannot see the node.
 */
public abstract class CommandNode<S> {
    private final String name;
    private final @Nullable Command<S> command;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    protected CommandNode(String name, @Nullable Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public @Nullable Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public @Nullable CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /**
     * A child with the same name as an existing one replaces it.
     */
    public void addChild(CommandNode<S> child) {
        children.put(child.getName(), child);
    }
}

// Stand-in for Mojang's Brigadier: a command node and its builder in one.
package com.mojang.brigadier.builder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

import org.jspecify.annotations.Nullable;

/**
 * A named node with children in the order added, an optional command, and a requirement; a source
 * that fails the requirement cannot see the node.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    private @Nullable Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    private T getThis() {
        return (T) this;
    }

    /** A child with the same name as an existing one replaces it. */
    public T then(ArgumentBuilder<S, ?> child) {
        children.put(child.getName(), child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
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

    public Collection<ArgumentBuilder<S, ?>> getChildren() {
        return children.values();
    }

    public @Nullable ArgumentBuilder<S, ?> getChild(String name) {
        return children.get(name);
    }
}

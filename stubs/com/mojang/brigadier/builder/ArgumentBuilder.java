// Stand-in for Mojang's Brigadier: a node builder, which also serves as the node.
package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.jspecify.annotations.Nullable;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    private @Nullable Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected ArgumentBuilder(String name) {
        this.name = name;
    }

    /** A child with the same name as an existing one replaces it. */
    public T then(ArgumentBuilder<S, ?> child) {
        // Brigadier merges it into the existing child instead.
        children.put(child.name, child);
        return (T) this;
    }

    public T executes(Command<S> command) {
        this.command = command;
        return (T) this;
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return (T) this;
    }

    public @Nullable Command<S> getCommand() {
        return command;
    }

    /** Moves past the child that matches at the cursor; a child the source fails does not exist for it. */
    public ArgumentBuilder<S, ?> next(StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        // A literal equal to the word wins; otherwise the first argument must read it.
        ArgumentBuilder<S, ?> literal = children.get(word);
        if (literal instanceof LiteralArgumentBuilder<?> && literal.requirement.test(source)) {
            return literal;
        }
        reader.setCursor(start);
        // Brigadier tries every argument child; only the first is tried here.
        for (ArgumentBuilder<S, ?> child : children.values()) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.requirement.test(source)) {
                arguments.put(child.name, argument.getType().parse(reader));
                return child;
            }
        }
        throw reader.error("Unknown command '" + word + "'");
    }
}

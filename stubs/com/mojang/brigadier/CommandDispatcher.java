// Stand-in for Mojang's Brigadier: the command tree and the code that walks it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads input word by word from the root down and runs the command of the node where it ends.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /** Registering the same name again replaces the old command. */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            // Every word after the first follows exactly one space; the previous step stopped on it.
            if (node != root) {
                reader.skip();
            }
            node = next(node, reader, source, arguments);
        }
        Command<S> command = node.getCommand();
        if (command == null) {
            throw reader.error("Unknown or incomplete command");
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /** Moves past the child that matches at the cursor; children the source may not use do not exist. */
    private ArgumentBuilder<S, ?> next(ArgumentBuilder<S, ?> node, StringReader reader, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        // An equal literal wins; else the first argument (in order added) that reads a whole word.
        ArgumentBuilder<S, ?> literal = node.getChild(word);
        if (literal instanceof LiteralArgumentBuilder<S> && literal.canUse(source)) {
            return literal;
        }
        CommandSyntaxException failure = null;
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (!(child instanceof RequiredArgumentBuilder<S, ?> argument) || !child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected a space after argument '" + argument.getName() + "'");
                }
                arguments.put(argument.getName(), value);
                return argument;
            } catch (CommandSyntaxException e) {
                if (failure == null) {
                    failure = e;
                }
            }
        }
        reader.setCursor(start);
        if (failure != null) {
            throw failure;
        }
        throw reader.error("Unknown command '" + word + "'");
    }
}

// Stand-in for Mojang's Brigadier: the command tree and the code that walks it.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Holds the registered commands under one root and runs input against them. The input is read
 * word by word from the root down; the command of the node where the input ends is run with the
 * arguments collected on the way.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Adds the command under the root; registering the same name again replaces the old one.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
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

    /**
     * Picks the child of node that matches the input at the reader's position and moves past it.
     * Nodes the source may not use are skipped, so to that source they do not exist.
     */
    private CommandNode<S> next(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();

        // A literal that equals the word wins over any argument that could also read it.
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode<S> && literal.canUse(source)) {
            return literal;
        }

        // Otherwise the arguments are tried in the order they were added; the first that reads a
        // whole word is taken, and if none does, the first one's error is reported.
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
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

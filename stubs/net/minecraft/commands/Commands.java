// Stand-in for the game's command registry.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

/**
 * Owns the server's command dispatcher and runs typed command lines through it. A line that does
 * not parse, or names something that is not there, is answered with a failure message to the
 * source instead of an exception.
 */
public class Commands {
    /** Which kind of server the commands are being registered for. */
    public enum CommandSelection {
        ALL,
        DEDICATED,
        INTEGRATED
    }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs a line as typed in chat, with or without its leading "/". Returns the command's result,
     * or 0 after sending the error to the source when the line fails.
     */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            Message message = e.getRawMessage();
            source.sendFailure(message instanceof Component text ? text : Component.literal(message.getString()));
            return 0;
        }
    }
}

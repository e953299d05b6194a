// Stand-in for Mojang's Brigadier: the error for input that does not parse or resolve.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * Thrown when command input is unknown, incomplete or has a bad argument. The raw message is
 * kept so the game can show its own text component instead of a plain string.
 */
public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        super(message.getString());
        this.message = message;
    }

    public Message getRawMessage() {
        return message;
    }
}

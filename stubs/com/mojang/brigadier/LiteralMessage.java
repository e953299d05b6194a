// Stand-in for Mojang's Brigadier: a plain-text message.
package com.mojang.brigadier;

/**
 * A message made of fixed text, used for the library's own parse errors.
 */
public record LiteralMessage(String text) implements Message {
    @Override
    public String getString() {
        return text;
    }
}

// Stand-in for Mojang's Brigadier: a cursor over the command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads a command line from left to right. Words are separated by single spaces.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    /**
     * Reads up to the next space or the end of the input. An empty word is an error.
     */
    public String readUnquotedString() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        if (cursor == start) {
            throw error("Expected a word");
        }
        return string.substring(start, cursor);
    }

    /**
     * Reads one word as a whole number. On failure the cursor is left where the word began.
     */
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String word = readUnquotedString();
        try {
            return Integer.parseInt(word);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid integer '" + word + "'");
        }
    }

    /**
     * Builds an error that points at the current position, e.g. "Expected a word at position 7".
     */
    public CommandSyntaxException error(String text) {
        return new CommandSyntaxException(new LiteralMessage(text + " at position " + cursor + ": " + string));
    }
}

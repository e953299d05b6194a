// Stand-in for Mojang's Brigadier: a cursor over the command text, whose words are split by single spaces.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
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

    /** Reads up to the next space or the end; an empty word is an error. */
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

    /** An error pointing at the cursor, e.g. "Expected a word at position 7: ...". */
    public CommandSyntaxException error(String text) {
        String message = text + " at position " + cursor + ": " + string;
        return new CommandSyntaxException(() -> message);
    }
}

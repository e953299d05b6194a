// Stand-in for Mojang's Brigadier: a cursor over the command text.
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

    public void skip() {
        cursor++;
    }

    public String readUnquotedString() throws CommandSyntaxException {
        int start = cursor;
        // Reads to a space and throws if empty; Brigadier stops at disallowed characters and
        // returns empty.
        while (canRead() && string.charAt(cursor) != ' ') {
            cursor++;
        }
        if (cursor == start) {
            throw error("Expected a word");
        }
        return string.substring(start, cursor);
    }

    public CommandSyntaxException error(String text) {
        String message = text + " at position " + cursor + ": " + string;
        return new CommandSyntaxException(() -> message);
    }
}

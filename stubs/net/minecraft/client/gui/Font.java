// Stand-in for the game: measures text, 6 pixels a character and 4 a space.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        // Every other character counts as 6 here; the game's font varies by glyph.
        return text.codePoints().map(c -> c == ' ' ? 4 : 6).sum();
    }
}

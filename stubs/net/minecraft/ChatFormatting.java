// Stand-in for the game: chat colours.
package net.minecraft;

public enum ChatFormatting {
    /**
     * The game has more entries, so ordinals differ from it.
     */
    RED, AQUA, GOLD, GREEN, GRAY, WHITE
}

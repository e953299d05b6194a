// Stand-in for the game: how a stat value is shown.
package net.minecraft.stats;

public interface StatFormatter {
    StatFormatter DEFAULT = value -> String.valueOf(value);

    String format(int value);
}

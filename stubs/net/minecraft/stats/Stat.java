// Stand-in for the game: one stat of a stat type.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value, StatFormatter formatter) {
}

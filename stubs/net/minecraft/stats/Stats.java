// Stand-in for the game: the stat types.
package net.minecraft.stats;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>(BuiltInRegistries.CUSTOM_STAT);

    private Stats() {
    }
}

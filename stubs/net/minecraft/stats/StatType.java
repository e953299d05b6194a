// Stand-in for the game: a kind of stat over the values of a registry.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public class StatType<T> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public StatType(Registry<T> registry) {
        this.registry = registry;
    }

    /** Only registered values have a stat. */
    public Stat<T> get(T value, StatFormatter formatter) {
        if (value instanceof Identifier id && registry.getValue(id) == null) {
            throw new IllegalArgumentException("Unregistered stat " + id);
        }
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v, formatter));
    }

    public Stat<T> get(T value) {
        return get(value, StatFormatter.DEFAULT);
    }
}

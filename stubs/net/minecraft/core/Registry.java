// Stand-in for the game: a registry of values by id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public interface Registry<T> {
    @Nullable T getValue(@Nullable Identifier id);

    void add(Identifier id, T value);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }
}

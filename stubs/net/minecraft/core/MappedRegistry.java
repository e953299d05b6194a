// Stand-in for the game: a registry kept in a map; an id is taken once.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        return id == null ? null : values.get(id);
    }

    @Override
    public void add(Identifier id, T value) {
        if (values.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
    }
}

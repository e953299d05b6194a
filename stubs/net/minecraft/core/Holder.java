// Stand-in for the game: a registry value with its key, if it has one.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    static <T> Holder<T> direct(T value) {
        return new Reference<>(Optional.empty(), value);
    }

    static <T> Holder<T> of(ResourceKey<T> key, T value) {
        return new Reference<>(Optional.of(key), value);
    }

    record Reference<T>(Optional<ResourceKey<T>> unwrapKey, T value) implements Holder<T> {
    }
}

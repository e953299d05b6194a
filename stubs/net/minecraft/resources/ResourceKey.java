// Stand-in for the game: an interned key of a registry entry.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();
    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) {
        this.registry = registry;
        this.identifier = identifier;
    }

    /** The same registry and id always give the same instance, so keys compare with ==. */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(Identifier registry, Identifier identifier) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registry + "/" + identifier,
                k -> new ResourceKey<>(registry, identifier));
    }

    public Identifier identifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + identifier + "]";
    }
}

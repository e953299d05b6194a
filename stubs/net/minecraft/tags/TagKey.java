// Stand-in for the game: the key of a tag; the tagged values list the tags they are in.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {
    public static <T> TagKey<T> create(String path) {
        return new TagKey<>(Identifier.withDefaultNamespace(path));
    }
}

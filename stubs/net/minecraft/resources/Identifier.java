// Stand-in for the game: a namespaced id.
package net.minecraft.resources;

import org.jspecify.annotations.Nullable;

public record Identifier(String namespace, String path) {
    /**
     * Any text is accepted here, where the game throws on characters outside its allowed sets.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    /** Null for an empty or malformed text; a bare path takes the minecraft namespace. */
    public static @Nullable Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        // A slash passes in the namespace here, though the game allows it only in the path.
        if (namespace.isEmpty() || path.isEmpty() || !(namespace + path).matches("[a-z0-9_.\\-/]+")) {
            return null;
        }
        return new Identifier(namespace, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

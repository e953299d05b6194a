// Stand-in for the game: a named-value tag, compared by its contents.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> values = new LinkedHashMap<>();

    public void put(String key, Tag value) {
        values.put(key, value);
    }

    public @Nullable Tag get(String key) {
        return values.get(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public void putInt(String key, int value) {
        put(key, new IntTag(value));
    }

    public void putDouble(String key, double value) {
        put(key, new DoubleTag(value));
    }

    public void putString(String key, String value) {
        put(key, new StringTag(value));
    }

    public int getIntOr(String key, int fallback) {
        // Only an IntTag counts. The game converts any numeric tag, so a value stored as another
        // number type reads as the fallback here.
        return get(key) instanceof IntTag tag ? tag.value() : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return get(key) instanceof DoubleTag tag ? tag.value() : fallback;
    }

    public String getStringOr(String key, String fallback) {
        return get(key) instanceof StringTag tag ? tag.value() : fallback;
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getListOrEmpty(String key) {
        return get(key) instanceof ListTag tag ? tag : new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

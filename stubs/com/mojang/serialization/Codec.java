// Stand-in for Mojang's DataFixerUpper: turns a value into a tag and back.
package com.mojang.serialization;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {
        @Override
        public Tag encode(Integer value) {
            return new IntTag(value);
        }

        @Override
        public Integer decode(Tag tag) {
            if (!(tag instanceof IntTag intTag)) {
                // Throws here; DataFixerUpper returns an error result instead.
                throw new IllegalArgumentException("Not an int: " + tag);
            }
            return intTag.value();
        }
    };

    Tag encode(A value);

    A decode(Tag tag);

    /** This codec as the named field of a record. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}

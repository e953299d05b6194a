// Stand-in for Mojang's DataFixerUpper: a named field of a record and its codec.
package com.mojang.serialization;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.Tag;

public record MapCodec<A>(String name, Codec<A> codec) {
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>((value, tag) -> tag.put(name, codec.encode(getter.apply(value))),
                tag -> {
                    Tag field = tag.get(name);
                    if (field == null) {
                        // This throws, while DataFixerUpper reports a missing field as an error
                        // DataResult.
                        throw new IllegalArgumentException("Missing field " + name);
                    }
                    return codec.decode(field);
                });
    }
}

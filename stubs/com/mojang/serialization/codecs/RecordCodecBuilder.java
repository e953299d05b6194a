// Stand-in for Mojang's DataFixerUpper: builds a record's codec from its fields; a record is a compound tag.
package com.mojang.serialization.codecs;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public interface Mu<O> {
    }

    public static final class Instance<O> implements Applicative<Mu<O>, Object> {
        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(App<Mu<O>, T1> t1, App<Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }
    }

    private final BiConsumer<O, CompoundTag> writer;
    private final Function<CompoundTag, F> reader;

    public RecordCodecBuilder(BiConsumer<O, CompoundTag> writer, Function<CompoundTag, F> reader) {
        this.writer = writer;
        this.reader = reader;
    }

    public static <O, T1, T2, R> RecordCodecBuilder<O, R> both(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b,
            BiFunction<T1, T2, R> ctor) {
        return new RecordCodecBuilder<>(a.writer.andThen(b.writer), tag -> ctor.apply(a.reader.apply(tag), b.reader.apply(tag)));
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public Tag encode(O value) {
                CompoundTag tag = new CompoundTag();
                record.writer.accept(value, tag);
                return tag;
            }

            @Override
            public O decode(Tag tag) {
                if (!(tag instanceof CompoundTag compound)) {
                    // This throws on a tag that is not a compound, while DataFixerUpper returns an
                    // error DataResult.
                    throw new IllegalArgumentException("Not a record: " + tag);
                }
                return record.reader.apply(compound);
            }
        };
    }
}

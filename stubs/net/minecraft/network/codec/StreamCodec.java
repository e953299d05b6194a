// Stand-in for the game: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.util.Function3;

/**
 * Only two- and three-field composites exist here, while the game has overloads for more fields.
 */
public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** The fields in the order given, each through its own codec. */
    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> get1,
            StreamCodec<? super B, T2> c2, Function<C, T2> get2, BiFunction<T1, T2, C> ctor) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buf) {
                T1 v1 = c1.decode(buf);
                return ctor.apply(v1, c2.decode(buf));
            }

            @Override
            public void encode(B buf, C value) {
                c1.encode(buf, get1.apply(value));
                c2.encode(buf, get2.apply(value));
            }
        };
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> get1,
            StreamCodec<? super B, T2> c2, Function<C, T2> get2, StreamCodec<? super B, T3> c3,
            Function<C, T3> get3, Function3<T1, T2, T3, C> ctor) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buf) {
                T1 v1 = c1.decode(buf);
                T2 v2 = c2.decode(buf);
                return ctor.apply(v1, v2, c3.decode(buf));
            }

            @Override
            public void encode(B buf, C value) {
                c1.encode(buf, get1.apply(value));
                c2.encode(buf, get2.apply(value));
                c3.encode(buf, get3.apply(value));
            }
        };
    }
}

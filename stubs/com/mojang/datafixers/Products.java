// Stand-in for Mojang's DataFixerUpper: grouped record fields.
package com.mojang.datafixers;

import java.util.function.BiFunction;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public interface Products {
    record P2<F, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        /** The record made from both fields. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <R> App<F, R> apply(Applicative<F, ?> instance, BiFunction<T1, T2, R> ctor) {
            // The instance is ignored here, unlike DataFixerUpper, which combines through it.
            return (App<F, R>) RecordCodecBuilder.both((RecordCodecBuilder) t1, (RecordCodecBuilder) t2, ctor);
        }
    }
}

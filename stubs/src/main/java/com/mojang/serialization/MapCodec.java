// Stand-in for com.mojang.serialization.MapCodec (DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/** Reads a value from some entries of a map and writes it back into a map. */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Adds the value's entries to {@code output} and gives it back. */
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> output);

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** The codec of a whole map holding these entries. */
    public final Codec<A> codec() {
        MapCodec<A> mapCodec = this;
        return new Codec<>() {
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> mapCodec.decode(ops, entries));
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return mapCodec.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
            }
        };
    }

    /** Reads nothing and writes nothing: the value is always a fresh one from the supplier. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) { return DataResult.success(value.get()); }
            public <T> DataResult<Map<String, T>> encode(A unused, DynamicOps<T> ops, Map<String, T> output) { return DataResult.success(output); }
        };
    }

    /** Treats a codec as reading the whole map; its output must itself be a map. */
    public static <A> MapCodec<A> assumeMapUnsafe(Codec<A> codec) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return codec.parse(ops, ops.createMap(input));
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> output) {
                return codec.encodeStart(ops, value).flatMap(ops::getMapValues).map(entries -> { output.putAll(entries); return output; });
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> mapCodec = this;
        return new MapCodec<>() {
            public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) { return mapCodec.decode(ops, input).map(to); }
            public <T> DataResult<Map<String, T>> encode(S value, DynamicOps<T> ops, Map<String, T> output) { return mapCodec.encode(from.apply(value), ops, output); }
        };
    }
}

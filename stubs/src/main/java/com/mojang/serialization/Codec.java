// Stand-in for com.mojang.serialization.Codec (DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Reads a value from, and writes it to, any format that has a {@link DynamicOps}. */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) { return ops.getBooleanValue(input); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) { return DataResult.success(ops.createBoolean(value)); }
    };
    Codec<Integer> INT = new Codec<>() {
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer value) { return DataResult.success(ops.createInt(value)); }
    };
    Codec<Long> LONG = new Codec<>() {
        public <T> DataResult<Long> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::longValue); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Long value) { return DataResult.success(ops.createLong(value)); }
    };
    Codec<Float> FLOAT = new Codec<>() {
        public <T> DataResult<Float> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::floatValue); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Float value) { return DataResult.success(ops.createFloat(value)); }
    };
    Codec<Double> DOUBLE = new Codec<>() {
        public <T> DataResult<Double> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::doubleValue); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Double value) { return DataResult.success(ops.createDouble(value)); }
    };
    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) { return DataResult.success(ops.createString(value)); }
    };
    /** The input as it is, with its ops; written out converted to the target ops. */
    Codec<Dynamic<?>> PASSTHROUGH = new Codec<>() {
        public <T> DataResult<Dynamic<?>> parse(DynamicOps<T> ops, T input) { return DataResult.success(new Dynamic<>(ops, input)); }
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Dynamic<?> value) { return DataResult.success(value.convert(ops).getValue()); }
    };

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]"));
    }

    /** A map whose keys are written as the map's string keys; every entry must read. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                // When any entry fails, this stub gives only the joined messages and no map. The
                // library's map codec also keeps the entries that did read as a partial result,
                // and adds the missed input to its message.
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> result = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    entries.forEach((key, value) -> {
                        DataResult<K> readKey = keyCodec.parse(ops, ops.createString(key));
                        DataResult<V> readValue = valueCodec.parse(ops, value);
                        readKey.error().ifPresent(error -> errors.add(error.message()));
                        readValue.error().ifPresent(error -> errors.add(error.message()));
                        if (readKey.result().isPresent() && readValue.result().isPresent()) {
                            if (result.putIfAbsent(readKey.getOrThrow(), readValue.getOrThrow()) != null) errors.add("Duplicate entry for key: '" + key + "'");
                        }
                    });
                    return errors.isEmpty() ? DataResult.success(Collections.unmodifiableMap(result)) : DataResult.error(() -> String.join("; ", errors));
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> map) {
                Map<String, T> result = new LinkedHashMap<>();
                // Stops at the first entry that fails to write. The library's map codec writes the
                // other entries as well and reports every error together.
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, entry.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> value = valueCodec.encodeStart(ops, entry.getValue());
                    if (key.error().isPresent()) return DataResult.error(() -> key.error().get().message());
                    if (value.error().isPresent()) return value;
                    result.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(result));
            }
        };
    }

    /** Tries the first codec, then the second; writes whichever side the value holds. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            public <T> DataResult<Either<F, S>> parse(DynamicOps<T> ops, T input) {
                DataResult<F> left = first.parse(ops, input);
                if (left.result().isPresent()) return DataResult.success(Either.left(left.getOrThrow()));
                DataResult<S> right = second.parse(ops, input);
                if (right.result().isPresent()) return DataResult.success(Either.right(right.getOrThrow()));
                // Gives no value once both sides fail. The library's either codec first falls back
                // to a side that has a partial result, and only then reports this message.
                return DataResult.error(() -> "Failed to parse either. First: " + left.error().get().message()
                        + "; Second: " + right.error().get().message());
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Either<F, S> value) {
                return value.map(left -> first.encodeStart(ops, left), right -> second.encodeStart(ops, right));
            }
        };
    }

    /** A required field: missing, or present and unreadable, is an error. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in MapLike[" + input + "]");
                return codec.parse(ops, value);
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> output) {
                return codec.encodeStart(ops, value).map(encoded -> { output.put(name, encoded); return output; });
            }
        };
    }

    /** Absent reads as empty; present but unreadable is an error; empty writes nothing. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).map(Optional::of);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> output) {
                if (value.isEmpty()) return DataResult.success(output);
                return codec.encodeStart(ops, value.get()).map(encoded -> { output.put(name, encoded); return output; });
            }
        };
    }

    /** As {@link #optionalFieldOf(String)}, absent reading as the default; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    /** A list whose size must stay within [min, max], both when read and when written. */
    default Codec<List<A>> listOf(int min, int max) {
        Codec<A> codec = this;
        return new Codec<>() {
            private DataResult<Integer> size(int size) {
                if (size < min) return DataResult.error(() -> "List is too short: " + size + ", expected range [" + min + "-" + max + "]");
                if (size > max) return DataResult.error(() -> "List is too long: " + size + ", expected range [" + min + "-" + max + "]");
                return DataResult.success(size);
            }

            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                // A list that is too short or too long, or that has any bad element, gives no list
                // here. The library's list codec returns the elements it did read, capped at max
                // for a long list, as a partial result, and appends the missed input to its
                // message.
                return ops.getStream(input).flatMap(stream -> {
                    List<T> values = stream.toList();
                    DataResult<Integer> size = size(values.size());
                    if (size.error().isPresent()) return DataResult.error(() -> size.error().get().message());
                    List<A> result = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    for (T value : values) {
                        DataResult<A> element = codec.parse(ops, value);
                        element.result().ifPresent(result::add);
                        element.error().ifPresent(error -> errors.add(error.message()));
                    }
                    return errors.isEmpty() ? DataResult.success(List.copyOf(result)) : DataResult.error(() -> String.join("; ", errors));
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                DataResult<Integer> size = size(value.size());
                if (size.error().isPresent()) return DataResult.error(() -> size.error().get().message());
                List<T> result = new ArrayList<>();
                // Stops at the first element that fails to write. The library's list codec writes
                // the rest as well and joins all their errors.
                for (A element : value) {
                    DataResult<T> encoded = codec.encodeStart(ops, element);
                    if (encoded.error().isPresent()) return encoded;
                    result.add(encoded.getOrThrow());
                }
                return DataResult.success(ops.createList(result.stream()));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return codec.parse(ops, input).flatMap(to);
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return from.apply(value).flatMap(converted -> codec.encodeStart(ops, converted));
            }
        };
    }

    /** A value whose kind this codec reads from {@code typeKey}; the kind's map codec reads the other entries. */
    @SuppressWarnings("unchecked")
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> typeCodec = this;
        return new Codec<>() {
            public <T> DataResult<E> parse(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    T kind = entries.get(typeKey);
                    if (kind == null) return DataResult.error(() -> "No key " + typeKey + " in MapLike[" + entries + "]");
                    return typeCodec.parse(ops, kind).flatMap(value -> {
                        MapCodec<E> elementCodec = (MapCodec<E>) codec.apply(value);
                        return elementCodec == null ? DataResult.error(() -> "Unknown " + typeKey + ": " + value) : elementCodec.decode(ops, entries);
                    });
                });
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, E value) {
                A kind = type.apply(value);
                Map<String, T> output = new LinkedHashMap<>();
                return typeCodec.encodeStart(ops, kind).flatMap(encoded -> {
                    output.put(typeKey, encoded);
                    return ((MapCodec<E>) codec.apply(kind)).encode(value, ops, output);
                }).map(ops::createMap);
            }
        };
    }

    /** The checker runs on both reading and writing. */
    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return flatXmap(checker, checker);
    }
}

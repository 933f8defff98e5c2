// Stand-in for com.mojang.serialization.DynamicOps (DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/**
 * How a codec reads and builds one data format. Maps have string keys here (the only kind NBT and
 * JSON have), so the map methods take and give a {@code Map<String, T>}.
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createByte(byte value) { return createNumeric(value); }
    default T createShort(short value) { return createNumeric(value); }
    default T createInt(int value) { return createNumeric(value); }
    default T createLong(long value) { return createNumeric(value); }
    default T createFloat(float value) { return createNumeric(value); }
    default T createDouble(double value) { return createNumeric(value); }
    default T createBoolean(boolean value) { return createByte((byte) (value ? 1 : 0)); }

    T createString(String value);

    T createList(Stream<T> values);

    default T createByteList(ByteBuffer values) {
        return createList(IntStream.range(0, values.limit()).mapToObj(index -> createByte(values.get(index))));
    }

    default T createIntList(IntStream values) { return createList(values.mapToObj(this::createInt)); }
    default T createLongList(LongStream values) { return createList(values.mapToObj(this::createLong)); }

    /** Entries in the map's iteration order. */
    T createMap(Map<String, T> map);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(stream -> {
            List<T> values = stream.toList();
            if (!values.stream().allMatch(value -> getNumberValue(value).result().isPresent())) {
                return DataResult.error(() -> "Some elements are not ints: " + input);
            }
            return DataResult.success(values.stream().mapToInt(value -> getNumberValue(value).getOrThrow().intValue()));
        });
    }

    /** The entries of a map, keyed by string. */
    DataResult<Map<String, T>> getMapValues(T input);

    <U> U convertTo(DynamicOps<U> outOps, T input);
}

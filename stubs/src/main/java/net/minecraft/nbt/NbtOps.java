// Stand-in for net.minecraft.nbt.NbtOps (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.LongStream;
import java.util.stream.Stream;

/** NBT as a codec format. Like the game, a list of only bytes, ints or longs is built as the matching array tag. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }
    @Override public Tag createNumeric(Number value) { return new DoubleTag(value.doubleValue()); }
    @Override public Tag createByte(byte value) { return new ByteTag(value); }
    @Override public Tag createShort(short value) { return new ShortTag(value); }
    @Override public Tag createInt(int value) { return new IntTag(value); }
    @Override public Tag createLong(long value) { return new LongTag(value); }
    @Override public Tag createFloat(float value) { return new FloatTag(value); }
    @Override public Tag createDouble(double value) { return new DoubleTag(value); }
    @Override public Tag createBoolean(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    @Override public Tag createString(String value) { return new StringTag(value); }
    @Override public Tag createByteList(ByteBuffer values) { return new ByteArrayTag(Arrays.copyOf(values.array(), values.limit())); }
    @Override public Tag createIntList(IntStream values) { return new IntArrayTag(values.toArray()); }
    @Override public Tag createLongList(LongStream values) { return new LongArrayTag(values.toArray()); }

    @Override
    public Tag createList(Stream<Tag> values) {
        List<Tag> list = new ArrayList<>(values.toList());
        if (!list.isEmpty() && list.stream().allMatch(tag -> tag.getClass() == list.get(0).getClass())) {
            switch (list.get(0)) {
                case ByteTag first -> {
                    byte[] data = new byte[list.size()];
                    for (int i = 0; i < data.length; i++) data[i] = ((ByteTag) list.get(i)).value();
                    return new ByteArrayTag(data);
                }
                case IntTag first -> { return new IntArrayTag(list.stream().mapToInt(tag -> ((IntTag) tag).value()).toArray()); }
                case LongTag first -> { return new LongArrayTag(list.stream().mapToLong(tag -> ((LongTag) tag).value()).toArray()); }
                default -> {}
            }
        }
        return new ListTag(list);
    }

    @Override
    public Tag createMap(Map<String, Tag> map) {
        return new CompoundTag(new HashMap<>(map));
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag ? DataResult.success(switch (input) {
            case FloatTag value -> value.value();
            case DoubleTag value -> value.value();
            default -> CompoundTag.number(input).orElseThrow();
        }) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag value ? DataResult.success(value.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return switch (input) {
            case ListTag list -> DataResult.success(list.stream());
            case ByteArrayTag array -> DataResult.success(IntStream.range(0, array.data.length).mapToObj(i -> new ByteTag(array.data[i])));
            case IntArrayTag array -> DataResult.success(Arrays.stream(array.data).mapToObj(IntTag::new));
            case LongArrayTag array -> DataResult.success(Arrays.stream(array.data).mapToObj(LongTag::new));
            default -> DataResult.error(() -> "Not a list: " + input);
        };
    }

    @Override
    public DataResult<Map<String, Tag>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag compound)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> map = new LinkedHashMap<>();
        for (Map.Entry<String, Tag> entry : compound.entrySet()) map.put(entry.getKey(), entry.getValue());
        return DataResult.success(map);
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        return switch (input) {
            case EndTag value -> outOps.empty();
            case ByteTag value -> outOps.createByte(value.value());
            case ShortTag value -> outOps.createShort(value.value());
            case IntTag value -> outOps.createInt(value.value());
            case LongTag value -> outOps.createLong(value.value());
            case FloatTag value -> outOps.createFloat(value.value());
            case DoubleTag value -> outOps.createDouble(value.value());
            case StringTag value -> outOps.createString(value.value());
            case ByteArrayTag value -> outOps.createByteList(ByteBuffer.wrap(value.data.clone()));
            case IntArrayTag value -> outOps.createIntList(Arrays.stream(value.data));
            case LongArrayTag value -> outOps.createLongList(Arrays.stream(value.data));
            case ListTag value -> outOps.createList(value.stream().map(tag -> convertTo(outOps, tag)));
            case CompoundTag value -> {
                Map<String, U> map = new LinkedHashMap<>();
                for (Map.Entry<String, Tag> entry : value.entrySet()) map.put(entry.getKey(), convertTo(outOps, entry.getValue()));
                yield outOps.createMap(map);
            }
            default -> throw new IllegalStateException("Unknown tag type: " + input);
        };
    }

    @Override
    public String toString() {
        return "NBT";
    }
}

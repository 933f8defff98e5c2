// Stand-in for net.minecraft.nbt.CompoundTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag implements Tag {
    /** Any compound, read through whatever ops the caller uses; a copy, so the source is never shared. */
    public static final Codec<CompoundTag> CODEC = Codec.PASSTHROUGH.comapFlatMap(dynamic -> {
        Tag tag = dynamic.convert(NbtOps.INSTANCE).getValue();
        return tag instanceof CompoundTag compound
                ? DataResult.success(compound == dynamic.getValue() ? compound.copy() : compound)
                : DataResult.error(() -> "Not a compound tag: " + tag);
    }, compound -> new Dynamic<>(NbtOps.INSTANCE, compound.copy()));

    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new HashMap<>());
    }

    CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override public byte getId() { return 10; }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            Tag value = entry.getValue();
            output.writeByte(value.getId());
            if (value.getId() != 0) {
                output.writeUTF(entry.getKey());
                value.write(output);
            }
        }
        output.writeByte(0);
    }

    @Override
    public int sizeInBytes() {
        int size = 48;
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            size += 28 + 2 * entry.getKey().length() + 36 + entry.getValue().sizeInBytes();
        }
        return size;
    }

    @Override
    public CompoundTag copy() {
        Map<String, Tag> copy = new HashMap<>();
        tags.forEach((key, value) -> copy.put(key, value.copy()));
        return new CompoundTag(copy);
    }

    public Set<String> keySet() { return tags.keySet(); }
    public Collection<Tag> values() { return tags.values(); }
    public Set<Map.Entry<String, Tag>> entrySet() { return tags.entrySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag get(String key) { return tags.get(key); }
    public Tag remove(String key) { return tags.remove(key); }

    public Tag put(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void putByte(String key, byte value) { put(key, new ByteTag(value)); }
    public void putBoolean(String key, boolean value) { put(key, new ByteTag((byte) (value ? 1 : 0))); }
    public void putInt(String key, int value) { put(key, new IntTag(value)); }
    public void putLong(String key, long value) { put(key, new LongTag(value)); }
    public void putDouble(String key, double value) { put(key, new DoubleTag(value)); }
    public void putString(String key, String value) { put(key, new StringTag(value)); }
    public void putByteArray(String key, byte[] value) { put(key, new ByteArrayTag(value)); }
    public void putIntArray(String key, int[] value) { put(key, new IntArrayTag(value)); }

    /** Numbers read across numeric types, as the game's getters do; anything else is empty. */
    static Optional<Number> number(Tag tag) {
        return Optional.ofNullable(switch (tag) {
            case ByteTag value -> value.value();
            case ShortTag value -> value.value();
            case IntTag value -> value.value();
            case LongTag value -> value.value();
            case FloatTag value -> Math.floor(value.value());
            case DoubleTag value -> Math.floor(value.value());
            case null, default -> null;
        });
    }

    public Optional<Boolean> getBoolean(String key) { return number(get(key)).map(value -> value.byteValue() != 0); }
    public Optional<Integer> getInt(String key) { return number(get(key)).map(Number::intValue); }
    public Optional<Float> getFloat(String key) { return get(key) instanceof NumericTag value ? Optional.of(value.floatValue()) : Optional.empty(); }
    public Optional<Double> getDouble(String key) { return get(key) instanceof NumericTag value ? Optional.of(value.doubleValue()) : Optional.empty(); }
    public Optional<String> getString(String key) { return get(key) instanceof StringTag value ? Optional.of(value.value()) : Optional.empty(); }
    public Optional<byte[]> getByteArray(String key) { return get(key) instanceof ByteArrayTag value ? Optional.of(value.data) : Optional.empty(); }
    public Optional<long[]> getLongArray(String key) { return get(key) instanceof LongArrayTag value ? Optional.of(value.data) : Optional.empty(); }
    public Optional<CompoundTag> getCompound(String key) { return get(key) instanceof CompoundTag value ? Optional.of(value) : Optional.empty(); }
    public Optional<ListTag> getList(String key) { return get(key) instanceof ListTag value ? Optional.of(value) : Optional.empty(); }

    public boolean getBooleanOr(String key, boolean fallback) { return getBoolean(key).orElse(fallback); }
    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return number(get(key)).map(Number::longValue).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return getDouble(key).orElse(fallback); }
    public String getStringOr(String key, String fallback) { return getString(key).orElse(fallback); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    /** A present but malformed value reads as empty, as the game does after logging it. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        // Unlike the game, this stub logs nothing when a value fails to parse.
        Tag value = get(key);
        return value == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, value).result();
    }

    /** Nested compounds merge key by key; every other value is copied over. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            if (entry.getValue() instanceof CompoundTag source && tags.get(entry.getKey()) instanceof CompoundTag target) {
                target.merge(source);
            } else {
                put(entry.getKey(), entry.getValue().copy());
            }
        }
        return this;
    }

    @Override public boolean equals(Object other) { return this == other || other instanceof CompoundTag tag && tags.equals(tag.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * This prints the map's own form, such as "{a=1b}", while the game prints SNBT such as
     * "{a:1b}".
     */
    @Override public String toString() { return tags.toString(); }
}

// Stand-in for net.minecraft.world.level.storage.TagValueOutput (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

/** Saves into a compound tag; encoding failures go to the problem reporter. */
public class TagValueOutput implements ValueOutput {
    private final ProblemReporter reporter;
    private final DynamicOps<Tag> ops;
    private final CompoundTag output;

    private TagValueOutput(ProblemReporter reporter, DynamicOps<Tag> ops, CompoundTag output) {
        this.reporter = reporter;
        this.ops = ops;
        this.output = output;
    }

    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider lookup) {
        return new TagValueOutput(reporter, lookup.createSerializationContext(NbtOps.INSTANCE), new CompoundTag());
    }

    public CompoundTag buildResult() {
        return output;
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        DataResult<Tag> result = codec.encodeStart(ops, value);
        if (result.error().isPresent()) reporter.report("Failed to encode value '" + value + "' to field '" + key + "': "
                + result.error().get().message());
        else output.put(key, result.getOrThrow());
    }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, T value) {
        if (value != null) store(key, codec, value);
    }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        DataResult<Map<String, Tag>> result = codec.encode(value, ops, new LinkedHashMap<>());
        if (result.error().isPresent()) reporter.report("Failed to encode value '" + value + "': " + result.error().get().message());
        else result.getOrThrow().forEach(output::put);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        output.putBoolean(key, value);
    }

    @Override
    public void putByte(String key, byte value) {
        output.putByte(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        output.putInt(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        output.put(key, new FloatTag(value));
    }

    @Override
    public void putDouble(String key, double value) {
        output.putDouble(key, value);
    }

    @Override
    public void putString(String key, String value) {
        output.putString(key, value);
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        output.put(key, child);
        // The child gets this same reporter, unlike the game, which passes it a reporter scoped to
        // the child's field, so encode problems inside nested values are reported here without
        // their field path.
        return new TagValueOutput(reporter, ops, child);
    }

    @Override
    public void discard(String key) {
        output.remove(key);
    }
}

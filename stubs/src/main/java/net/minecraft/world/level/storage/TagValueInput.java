// Stand-in for net.minecraft.world.level.storage.TagValueInput (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

/** Loads from a compound tag; decoding failures go to the problem reporter and read as absent. */
public class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final HolderLookup.Provider lookup;
    private final DynamicOps<Tag> ops;
    private final CompoundTag input;

    private TagValueInput(ProblemReporter reporter, HolderLookup.Provider lookup, DynamicOps<Tag> ops, CompoundTag input) {
        this.reporter = reporter;
        this.lookup = lookup;
        this.ops = ops;
        this.input = input;
    }

    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider lookup, CompoundTag input) {
        return new TagValueInput(reporter, lookup, lookup.createSerializationContext(NbtOps.INSTANCE), input);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = input.get(key);
        if (tag == null) return Optional.empty();
        DataResult<T> result = codec.parse(ops, tag);
        if (result.error().isPresent())
            reporter.report("Failed to decode value '" + tag + "' from field '" + key + "': " + result.error().get().message());
        return result.result();
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) {
        Map<String, Tag> entries = new LinkedHashMap<>();
        for (String key : input.keySet()) entries.put(key, input.get(key));
        DataResult<T> result = codec.decode(ops, entries);
        if (result.error().isPresent()) reporter.report("Failed to decode value: " + result.error().get().message());
        return result.result();
    }

    @Override
    public Optional<ValueInput> child(String key) {
        // The child gets this same reporter, unlike the game, which passes it a reporter scoped to
        // the child's field, so decode problems inside nested values are reported here without
        // their field path.
        return input.get(key) instanceof CompoundTag child
                ? Optional.of(new TagValueInput(reporter, lookup, ops, child)) : Optional.empty();
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return input.getBooleanOr(key, fallback);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return input.getIntOr(key, fallback);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return input.getFloat(key).orElse(fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return input.getDoubleOr(key, fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return getString(key).orElse(fallback);
    }

    @Override
    public Optional<String> getString(String key) {
        return input.getString(key);
    }

    @Override
    public HolderLookup.Provider lookup() {
        return lookup;
    }
}

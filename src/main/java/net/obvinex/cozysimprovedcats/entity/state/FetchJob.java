/*
 * Immutable record of one fetch in progress: three UUIDs, a dimension, a clock bounded by TIMEOUT
 * and a carrying flag. CODEC checks raw NBT tag types before delegating to FIELDS, and the compact
 * constructor enforces the same clock range. tick and pickedUp return updated copies.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record FetchJob(UUID ball, UUID source, UUID owner, ResourceKey<Level> dimension,
        int ticks, boolean carrying) {
    public static final String KEY = "CozyCatsFetch";
    public static final int TIMEOUT = 2400;

    /**
     * Writes a constant version of 1 and accepts only 1 on read; the __ parameter discards the
     * decoded value.
     */
    private static final Codec<FetchJob> FIELDS = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.intRange(1, 1).fieldOf("version").forGetter(job -> 1),
                    UUIDUtil.STRING_CODEC.fieldOf("ball").forGetter(FetchJob::ball),
                    UUIDUtil.STRING_CODEC.fieldOf("source").forGetter(FetchJob::source),
                    UUIDUtil.STRING_CODEC.fieldOf("owner").forGetter(FetchJob::owner),
                    Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(FetchJob::dimension),
                    Codec.intRange(0, TIMEOUT).fieldOf("ticks").forGetter(FetchJob::ticks),
                    Codec.BOOL.fieldOf("carrying").forGetter(FetchJob::carrying))
                    .apply(instance, (__, ball, source, owner, dimension, ticks, carrying) ->
                            new FetchJob(ball, source, owner, dimension, ticks, carrying)));

    public static final Codec<FetchJob> CODEC = CompoundTag.CODEC.flatXmap(tag -> {
        // Requires version and ticks to be IntTag, and carrying to be a ByteTag holding exactly 0
        // or 1, before FIELDS parses. Other numeric tag types and values are rejected rather than
        // converted.
        if (!(tag.get("version") instanceof IntTag) || !(tag.get("ticks") instanceof IntTag)) {
            return DataResult.error(() -> "Wrong-type fetch version, loaded clock or carrying flag");
        }
        Tag carrying = tag.get("carrying");
        if (!(carrying instanceof ByteTag flag) || flag.value() != 0 && flag.value() != 1) {
            return DataResult.error(() -> "Wrong-type fetch version, loaded clock or carrying flag");
        }
        return FIELDS.parse(NbtOps.INSTANCE, tag);
    }, job -> FIELDS.encodeStart(NbtOps.INSTANCE, job).map(tag -> (CompoundTag) tag));

    public FetchJob {
        if (ticks < 0 || ticks > TIMEOUT) {
            throw new IllegalArgumentException("Invalid fetch clock");
        }
    }

    /**
     * Counts down by one and stops at 0: 1 becomes 0 and 0 stays 0, so the constructor check never
     * fails here.
     */
    public FetchJob tick() {
        return new FetchJob(ball, source, owner, dimension, Math.max(0, ticks - 1), carrying);
    }

    public FetchJob pickedUp() {
        return new FetchJob(ball, source, owner, dimension, ticks, true);
    }
}

/*
 * Persists whether the cat conversion job has run, as saved data encoded through a codec that
 * turns a compound tag into state and back. read accepts only an integer version 1 plus an
 * optional canonical UUID string under "job". Any other tag is copied into protectedData and
 * logged, and write then returns that copy so the stored marker round-trips unchanged.
 * replacementDisabled turns true once a job is recorded or the marker was unreadable, while
 * complete needs a readable job. completed builds the finished state for a given job.
 */
package net.obvinex.cozysimprovedcats.restoration;

import com.mojang.serialization.Codec;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Persistent marker for the cat conversion job; unreadable markers are kept verbatim. */
public final class CatConversionState extends SavedData {
    /**
     * Decoding runs read and encoding runs write, so rejected markers still save back as their
     * original tag.
     */
    public static final Codec<CatConversionState> CODEC = CompoundTag.CODEC.xmap(
            CatConversionState::read, CatConversionState::write);
    /**
     * A state made by the no-argument constructor has neither field set, so it is not complete and
     * replacement stays enabled.
     */
    public static final SavedDataType<CatConversionState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("cozys-improved-cats", "cat_conversion"),
            CatConversionState::new, CODEC, null);

    private UUID job;
    /**
     * Non-null only when read rejected the stored tag; write returns it in preference to job.
     */
    private CompoundTag protectedData;

    public boolean replacementDisabled() {
        return job != null || protectedData != null;
    }

    public boolean complete() {
        return job != null && protectedData == null;
    }

    public Optional<UUID> job() {
        return Optional.ofNullable(job);
    }

    static CatConversionState completed(UUID job) {
        CatConversionState state = new CatConversionState();
        state.job = Objects.requireNonNull(job);
        return state;
    }

    private static CatConversionState read(CompoundTag raw) {
        CatConversionState state = new CatConversionState();
        try {
            // Only "version" and "job" are allowed: {version:1} passes, while {version:2} or any
            // extra key is rejected.
            if (!(raw.get("version") instanceof IntTag version) || version.value() != 1
                    || !Set.of("version", "job").containsAll(raw.keySet())) {
                throw new IllegalArgumentException("Unsupported cat conversion completion marker");
            }
            if (raw.contains("job")) {
                if (!(raw.get("job") instanceof StringTag value)) {
                    throw new IllegalArgumentException("Wrong-type cat conversion job");
                }
                state.job = UUID.fromString(value.value());
                // fromString also accepts forms such as uppercase hex that toString would not
                // reproduce, so the round-trip comparison rejects them.
                if (!state.job.toString().equals(value.value())) {
                    throw new IllegalArgumentException("Noncanonical cat conversion job");
                }
            }
        } catch (RuntimeException failure) {
            // If the canonical check failed, job is already set here, so the state is both
            // protected and not complete.
            state.protectedData = raw.copy();
            CozysImprovedCats.LOGGER.error(
                    "Cat conversion marker retained; automatic replacement disabled: {}",
                    failure.getMessage());
        }
        return state;
    }

    private CompoundTag write() {
        if (protectedData != null) {
            return protectedData.copy();
        }
        CompoundTag raw = new CompoundTag();
        raw.putInt("version", 1);
        if (job != null) {
            raw.putString("job", job.toString());
        }
        return raw;
    }
}

/*
 * Type-checked readers for CompoundTag entries. Each getX looks up the key's tag and returns an
 * Optional that is empty when the key is missing or holds the wrong tag type; each getXOr returns
 * the fallback in both cases. Numeric readers accept any NumericTag, booleans need a ByteTag, and
 * compounds and lists must match exactly.
 */
package net.obvinex.cozysimprovedcats.platform;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;

public final class NbtAccess {
    public static Optional<UUID> uuid(CompoundTag tag, String key) {
        // Presence is decided by m_128403_ here rather than by an instanceof check like the other
        // readers.
        return tag.m_128403_(key) ? Optional.of(tag.m_128342_(key)) : Optional.empty();
    }
    public static CompoundTag getCompoundOrEmpty(CompoundTag tag, String key) {
        // A missing or mistyped key yields a new CompoundTag that is not attached to tag, so
        // writes to it are not stored in tag.
        return getCompound(tag, key).orElseGet(CompoundTag::new);
    }
    public static ListTag getListOrEmpty(CompoundTag tag, String key) {
        return getList(tag, key).orElseGet(ListTag::new);
    }
    private NbtAccess() {}

    public static Optional<String> getString(CompoundTag tag, String key) {
        return tag.m_128423_(key) instanceof StringTag
                ? Optional.of(tag.m_128461_(key)) : Optional.empty();
    }

    public static Optional<Integer> getInt(CompoundTag tag, String key) {
        // Any NumericTag subtype qualifies, so a key holding a double tag gives a present value
        // here; the conversion is whatever m_128451_ returns.
        return tag.m_128423_(key) instanceof NumericTag
                ? Optional.of(tag.m_128451_(key)) : Optional.empty();
    }

    public static Optional<Long> getLong(CompoundTag tag, String key) {
        return tag.m_128423_(key) instanceof NumericTag
                ? Optional.of(tag.m_128454_(key)) : Optional.empty();
    }

    public static Optional<Float> getFloat(CompoundTag tag, String key) {
        return tag.m_128423_(key) instanceof NumericTag
                ? Optional.of(tag.m_128457_(key)) : Optional.empty();
    }

    public static Optional<Double> getDouble(CompoundTag tag, String key) {
        return tag.m_128423_(key) instanceof NumericTag
                ? Optional.of(tag.m_128459_(key)) : Optional.empty();
    }

    public static Optional<Boolean> getBoolean(CompoundTag tag, String key) {
        // Only a ByteTag counts, so a key holding an int tag of 1 gives an empty Optional and
        // getBooleanOr returns its fallback.
        return tag.m_128423_(key) instanceof ByteTag
                ? Optional.of(tag.m_128471_(key)) : Optional.empty();
    }

    public static Optional<CompoundTag> getCompound(CompoundTag tag, String key) {
        // The Optional holds the object m_128423_ returned, not one passed through m_6426_ as
        // CustomData does.
        return tag.m_128423_(key) instanceof CompoundTag value
                ? Optional.of(value) : Optional.empty();
    }

    public static Optional<ListTag> getList(CompoundTag tag, String key) {
        return tag.m_128423_(key) instanceof ListTag value
                ? Optional.of(value) : Optional.empty();
    }

    /**
     * For a key holding an int tag, getStringOr returns fallback because the tag is not a
     * StringTag; likewise {age:"3"} with getIntOr(tag, "age", 0) returns 0.
     */
    public static String getStringOr(CompoundTag tag, String key, String fallback) {
        return getString(tag, key).orElse(fallback);
    }

    public static int getIntOr(CompoundTag tag, String key, int fallback) {
        return getInt(tag, key).orElse(fallback);
    }

    public static long getLongOr(CompoundTag tag, String key, long fallback) {
        return getLong(tag, key).orElse(fallback);
    }

    public static float getFloatOr(CompoundTag tag, String key, float fallback) {
        return getFloat(tag, key).orElse(fallback);
    }

    public static double getDoubleOr(CompoundTag tag, String key, double fallback) {
        return getDouble(tag, key).orElse(fallback);
    }

    public static boolean getBooleanOr(CompoundTag tag, String key, boolean fallback) {
        return getBoolean(tag, key).orElse(fallback);
    }
}

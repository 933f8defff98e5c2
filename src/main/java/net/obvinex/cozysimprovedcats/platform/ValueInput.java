/*
 * Reads values out of a CompoundTag together with a RegistryAccess: read decodes one key with a
 * Codec over NbtOps.f_128958_, and the typed getters delegate to NbtAccess with the same fallback
 * rules for missing or mistyped keys.
 */
package net.obvinex.cozysimprovedcats.platform;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

public class ValueInput {
    protected final CompoundTag raw;
    protected final RegistryAccess lookup;
    /**
     * The tag is stored as given, so later changes to it by the caller show up in reads.
     */
    public ValueInput(CompoundTag raw, RegistryAccess lookup) {
        this.raw = raw;
        this.lookup = lookup;
    }
    /**
     * Callers get the tag after m_6426_, not the stored field itself.
     */
    public CompoundTag raw() { return raw.m_6426_(); }
    public RegistryAccess lookup() { return lookup; }
    public <T> Optional<T> read(String key, Codec<T> codec) {
        // A missing key and a value the codec cannot parse both give an empty Optional, because
        // result() drops the error.
        return raw.m_128441_(key)
                ? codec.parse(NbtOps.f_128958_, raw.m_128423_(key)).result()
                : Optional.empty();
    }
    public int getIntOr(String key, int fallback) {
        return NbtAccess.getIntOr(raw, key, fallback);
    }
    public float getFloatOr(String key, float fallback) {
        return NbtAccess.getFloatOr(raw, key, fallback);
    }
    public double getDoubleOr(String key, double fallback) {
        return NbtAccess.getDoubleOr(raw, key, fallback);
    }
    public boolean getBooleanOr(String key, boolean fallback) {
        return NbtAccess.getBooleanOr(raw, key, fallback);
    }
    public String getStringOr(String key, String fallback) {
        return NbtAccess.getStringOr(raw, key, fallback);
    }
}

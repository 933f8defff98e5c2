/*
 * Writes values into a CompoundTag held by reference: typed put methods and merge change it
 * directly, store encodes a value with a Codec over NbtOps.f_128958_, and buildResult returns the
 * same tag.
 */
package net.obvinex.cozysimprovedcats.platform;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public class ValueOutput {
    protected final CompoundTag raw;
    public ValueOutput(CompoundTag raw) { this.raw = raw; }
    /**
     * The same instance is returned each time, so puts made after this call still change the
     * returned tag.
     */
    public CompoundTag buildResult() { return raw; }
    public void merge(CompoundTag other) { raw.m_128391_(other); }
    public <T> void store(String key, Codec<T> codec, T value) {
        // An encode failure throws IllegalArgumentException naming the key, and nothing is stored
        // under that key.
        raw.m_128365_(key,
                (Tag) codec.encodeStart(NbtOps.f_128958_, value)
                        .result()
                        .orElseThrow(() ->
                                new IllegalArgumentException("Cannot encode " + key)));
    }
    public void putString(String key, String value) { raw.m_128359_(key, value); }
    public void putInt(String key, int value) { raw.m_128405_(key, value); }
    public void putFloat(String key, float value) { raw.m_128350_(key, value); }
    public void putDouble(String key, double value) { raw.m_128347_(key, value); }
    public void putBoolean(String key, boolean value) { raw.m_128379_(key, value); }
}

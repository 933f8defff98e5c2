/*
 * Record around a CompoundTag that passes the tag through m_6426_ in its compact constructor and
 * again in copyTag and value, so the stored field itself is never returned.
 */
package net.obvinex.cozysimprovedcats.platform;

import net.minecraft.nbt.CompoundTag;

public record CustomData(CompoundTag value) {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public CustomData { value = value.m_6426_(); }
    public static CustomData of(CompoundTag value) { return new CustomData(value); }
    public CompoundTag copyTag() { return value.m_6426_(); }
    public CompoundTag value() { return value.m_6426_(); }
}

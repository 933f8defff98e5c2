/*
 * Reads and writes an item stack's tag as CustomData, so values pass through CustomData's m_6426_
 * handling.
 */
package net.obvinex.cozysimprovedcats.platform;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class ItemData {
    private ItemData() {}
    /**
     * Returns null, not CustomData.EMPTY, when m_41782_ is false; getOrDefault covers that case,
     * and its fallback may itself be null.
     */
    public static CustomData get(ItemStack stack) {
        return stack.m_41782_() ? CustomData.of(stack.m_41783_()) : null;
    }
    public static CustomData getOrDefault(ItemStack stack, CustomData fallback) {
        var result = get(stack);
        return result == null ? fallback : result;
    }
    public static void set(ItemStack stack, CustomData data) {
        // The tag from m_41784_ is run through m_6426_ first, then data's tag is combined into
        // that result with m_128391_ before it is set back on the stack.
        var tag = stack.m_41784_().m_6426_();
        tag.m_128391_(data.copyTag());
        stack.m_41751_(tag);
    }
}

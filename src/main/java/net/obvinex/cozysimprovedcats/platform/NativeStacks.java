/*
 * Returns the result of m_41777_ on the given stack after applying count to it with m_41764_.
 */
package net.obvinex.cozysimprovedcats.platform;

import net.minecraft.world.item.ItemStack;

public final class NativeStacks {
    private NativeStacks() {}
    public static ItemStack copyWithCount(ItemStack stack, int count) {
        var result = stack.m_41777_();
        result.m_41764_(count);
        return result;
    }
}

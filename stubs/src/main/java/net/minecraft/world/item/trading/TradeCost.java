// Stand-in for net.minecraft.world.item.trading.TradeCost (Minecraft): only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a trade asks for. */
public record TradeCost(ItemLike item, int count) {
    public ItemStack createStack() {
        return new ItemStack(item, count);
    }
}

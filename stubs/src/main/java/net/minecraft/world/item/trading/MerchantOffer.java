// Stand-in for net.minecraft.world.item.trading.MerchantOffer (Minecraft): only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** One offer: what is paid, what is given, how often. */
public record MerchantOffer(ItemStack cost, ItemStack result, int maxUses, int xp, float priceMultiplier) {
}

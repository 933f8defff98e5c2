// Stand-in for net.minecraft.world.item.trading.TradeSet (Minecraft): only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.core.HolderSet;

/** The candidate trades of a profession level and how many of them a villager gets. */
public record TradeSet(HolderSet<VillagerTrade> trades, int amount) {
}

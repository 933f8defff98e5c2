// Stand-in for net.minecraft.world.item.trading.VillagerTrade (Minecraft): only what the mod calls.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStackTemplate;

/** A trade a villager may offer (data-driven in the game). */
public record VillagerTrade(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float priceMultiplier) {
    public static Builder builder(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float priceMultiplier) {
        return new Builder(wants, gives, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer getOffer() {
        return new MerchantOffer(wants.createStack(), gives.create(), maxUses, xp, priceMultiplier);
    }

    public record Builder(TradeCost wants, ItemStackTemplate gives, int maxUses, int xp, float priceMultiplier) {
        public VillagerTrade build() {
            return new VillagerTrade(wants, gives, maxUses, xp, priceMultiplier);
        }
    }
}

/*
 * Lets ModVillagerTrades add trade candidates when a villager fills its offers from a trade set.
 * The injection replaces the HolderSet returned by each TradeSet.trades() call in
 * addOffersFromTradeSet, passing along the level, offers and trade set key captured from the
 * target method's arguments.
 */
package net.obvinex.cozysimprovedcats.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.obvinex.cozysimprovedcats.util.ModVillagerTrades;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * With require and allow both 2, mixin application fails unless exactly two trades() calls match,
 * so a changed target method fails at load instead of leaving one call unwrapped.
 */
@Mixin(AbstractVillager.class)
public abstract class AbstractVillagerMixin {
    // Both trades() calls in addOffersFromTradeSet are wrapped.
    @ModifyExpressionValue(method = "addOffersFromTradeSet", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/trading/TradeSet;trades()Lnet/minecraft/core/HolderSet;"), require = 2, allow = 2)
    private HolderSet<VillagerTrade> cozycats$addTradeCandidates(final HolderSet<VillagerTrade> original, final ServerLevel level, final MerchantOffers offers, final ResourceKey<TradeSet> tradeSetKey) {
        // Only villagers get the extra trade candidates; other merchants keep their original set.
        return (Object) this instanceof Villager villager ? ModVillagerTrades.addCandidates(villager, tradeSetKey, original) : original;
    }
}

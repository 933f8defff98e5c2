/*
 * Gives a witchling cat's owner random gift items. Each tick grows affinity from a brewing stand
 * at the cat's position and from the owner's non-luck effects, counts down the cooldown, and tries
 * the ability with the configured per-tick chance. An activation draws more candidate gifts at
 * higher affinity and hands them to the gift manager to choose one. The stack is then delivered
 * through the reward queue, the inventory or a drop in the world.
 */
package net.obvinex.cozysimprovedcats.classes.custom;

import java.util.ArrayList;
import java.util.List;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.classes.CatClassHandler;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.ClassRewardDelivery;
import net.obvinex.cozysimprovedcats.util.WitchlingGiftManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class WitchlingHandler implements CatClassHandler {

    @Override
    public void tick(ImprovedCatEntity cat) {
        updateAffinity(cat);
        cat.decrementAbilityCooldown();
        // The random check runs first, so with a chance of 0.001 an eligible cat attempts about
        // once every 1000 ticks.
        if (cat.getRandom().nextFloat() < ModConfig.INSTANCE.classes.witchlingGiftChance && cat.ableToUseAbility()) tryActivateAbility(cat);
    }

    @Override
    public boolean tryActivateAbility(ImprovedCatEntity cat) {
        Player owner = (cat.getOwner() instanceof Player p) ? p : null;
        if (owner == null || cat.getRemainingAbilityCooldown() > 0) return false;
        if (!cat.level().isClientSide()) {
            float maxRange = ModConfig.INSTANCE.behavior.abilityRange;
            // The range is checked only on the server side. A range of 0 or less disables the
            // limit; otherwise squared distances are compared, e.g. a range of 16 allows up to
            // 256.
            if (maxRange > 0 && cat.distanceToSqr(owner) > (maxRange * maxRange)) return false;
        }

        int affinity = cat.getAffinityLevel();
        // The candidate count rises with affinity, from one at level 1 or any unlisted level to
        // four at level 5.
        int draws = switch (affinity) {
            case 2 -> 2;
            case 3, 4 -> 3;
            case 5 -> 4;
            default -> 1;
        };
        List<WitchlingGiftManager.GiftItemEntry> options = new ArrayList<>();
        for (int i = 0; i < draws; i++) options.add(WitchlingGiftManager.pickRandomGiftEntry(cat.getRandom()));

        // All drawn candidates go to pickBestGift, which decides the single entry given; the stack
        // is then built from it with the cat's random source.
        WitchlingGiftManager.GiftItemEntry giftEntry = WitchlingGiftManager.pickBestGift(options);
        ItemStack gift = WitchlingGiftManager.getStackFromEntry(cat.getRandom(), giftEntry);
        // A non-server owner skips the queue. Otherwise the queue is tried first, then the
        // inventory, then a drop at the owner.
        if (!(owner instanceof ServerPlayer serverPlayer) || !ClassRewardDelivery.queue(cat, serverPlayer, gift)) {
            if (!owner.getInventory().add(gift)) owner.drop(gift, false, Prediction.SERVER_ONLY);
        }

        ServerPlayer serverOwner = cat.getServerOwner();
        if (serverOwner != null) {
            ModCriteria.ABILITY_WITCHLING.trigger(serverOwner);
        }
        cat.incrementAbilityCount();

        return true;
    }
    @Override
    public void updateAffinity(ImprovedCatEntity cat) {
        if (cat.level().getBlockState(cat.blockPosition()).is(Blocks.BREWING_STAND)){
            cat.incrementAffinityXp(1);
        }

        Player owner = (cat.getOwner() instanceof Player p) ? p : null;
        if (owner != null) {
            // The break caps the bonus at 5 per call no matter how many qualifying effects the
            // owner has; an owner whose only effect is luck gets nothing.
            for (MobEffectInstance eff : owner.getActiveEffects()) {
                if (eff.getEffect() != MobEffects.LUCK) {
                    cat.incrementAffinityXp(5);
                    break;
                }
            }
        }
    }

}

/*
 * Runs the per-tick care steps for a cat: a random chance of bond XP that depends on the owner's
 * distance, then hunger, then the bowl clock, which reads the hunger value CatHunger.tick left.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.world.entity.player.Player;

public final class CatCareTicker {

    public void tick(ImprovedCatEntity cat) {
        checkProximityBondIncrease(cat);
        CatHunger.tick(cat);
        CatBowlSeeking.tickClock(cat);
    }

    public void handleHealthDecay(ImprovedCatEntity cat) {
    }

    public void checkProximityBondIncrease(ImprovedCatEntity cat) {
        if (!cat.isTame()) {
            return;
        }
        float chance = getProximityBondIncreaseChance(cat);
        if (cat.getRandom().nextFloat() < chance) {
            cat.incrementBondXp(ModConfig.INSTANCE.catStats.proximityBondXp);
        }
    }

    /**
     * Rings are checked from smallest to largest on squared distances and the first match wins.
     * Example: small 4, medium 8, owner 6 blocks away: 36 is not below 16 but is below 64, so the
     * medium chance applies. Client side, non-player owners and owners beyond the large ring give
     * 0.
     */
    private float getProximityBondIncreaseChance(ImprovedCatEntity cat) {
        if (cat.level().isClientSide()) return 0;

        if (cat.getOwner() instanceof Player player) {
            double distanceSq = cat.distanceToSqr(player);

            float smallBondProximityDistance = ModConfig.INSTANCE.catStats.smallBondProximityDistance;
            float mediumBondProximityDistance = ModConfig.INSTANCE.catStats.mediumBondProximityDistance;
            float largeBondProximityDistance = ModConfig.INSTANCE.catStats.largeBondProximityDistance;

            if (distanceSq < smallBondProximityDistance * smallBondProximityDistance) {
                return ModConfig.INSTANCE.catStats.smallProximityBondIncreaseChance;
            } else if (distanceSq < mediumBondProximityDistance * mediumBondProximityDistance) {
                return ModConfig.INSTANCE.catStats.mediumProximityBondIncreaseChance;
            } else if (distanceSq < largeBondProximityDistance * largeBondProximityDistance) {
                return ModConfig.INSTANCE.catStats.largeProximityBondIncreaseChance;
            }
        }
        return 0;
    }
}

// Stand-in for net.minecraft.world.entity.ai.goal.TemptGoal (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Follows the nearest player holding an item the predicate accepts. */
public class TemptGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final Predicate<ItemStack> items;
    protected Player player;

    /**
     * canScare is ignored, while in Minecraft such a goal stops when the nearby player moves or
     * turns sharply.
     */
    public TemptGoal(PathfinderMob mob, double speedModifier, Predicate<ItemStack> items, boolean canScare) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.items = items;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private double range() {
        return mob.getAttributes().hasAttribute(Attributes.TEMPT_RANGE) ? mob.getAttributeValue(Attributes.TEMPT_RANGE) : 10.0;
    }

    @Override
    public boolean canUse() {
        double range = range();
        player = mob.level().players().stream()
                .filter(candidate -> candidate.isAlive() && !candidate.isSpectator() && shouldFollow(candidate)
                        && mob.distanceToSqr(candidate) <= range * range)
                .min((first, second) -> Double.compare(mob.distanceToSqr(first), mob.distanceToSqr(second)))
                .orElse(null);
        return player != null;
    }

    protected boolean shouldFollow(net.minecraft.world.entity.LivingEntity entity) {
        return items.test(entity.getMainHandItem()) || items.test(entity.getItemInHand(net.minecraft.world.InteractionHand.OFF_HAND));
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // No cooldown follows here, while Minecraft keeps the goal from starting again for 100
        // ticks after it stops.
        player = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(player, mob.getMaxHeadYRot() + 20, mob.getMaxHeadXRot());
        if (mob.distanceToSqr(player) < 6.25) mob.getNavigation().stop();
        else mob.getNavigation().moveTo(player, speedModifier);
    }
}

// Stand-in for net.minecraft.world.entity.ai.goal.target.TargetGoal (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** A goal that picks and keeps an attack target. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected LivingEntity targetMob;

    /**
     * mustSee is ignored, while in Minecraft it drops a target the mob has not seen for a while.
     */
    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget() != null ? mob.getTarget() : targetMob;
        if (target == null || !target.isAlive()) return false;
        double range = getFollowDistance();
        if (mob.distanceToSqr(target) > range * range) return false;
        mob.setTarget(target);
        return true;
    }

    protected double getFollowDistance() {
        return mob.getAttributes().hasAttribute(net.minecraft.world.entity.ai.attributes.Attributes.FOLLOW_RANGE)
                ? mob.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.FOLLOW_RANGE) : 16.0;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }
}

// Stand-in for net.minecraft.world.entity.ai.goal.PanicGoal (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Runs to a random nearby spot while hurt recently or burning. */
public class PanicGoal extends Goal {
    protected final PathfinderMob mob;
    protected final double speedModifier;
    protected double posX;
    protected double posY;
    protected double posZ;

    public PanicGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    protected boolean shouldPanic() {
        return mob.getLastHurtByMob() != null || mob.isOnFire();
    }

    @Override
    public boolean canUse() {
        if (!shouldPanic()) return false;
        Vec3 position = mob.position();
        // The spot is a random offset of up to 5 blocks on x and z at the same height, while
        // Minecraft picks a random reachable position and, when burning, looks for water.
        posX = position.x + mob.getRandom().nextInt(11) - 5;
        posY = position.y;
        posZ = position.z + mob.getRandom().nextInt(11) - 5;
        return true;
    }

    @Override
    public void start() {
        mob.getNavigation().moveTo(posX, posY, posZ, speedModifier);
    }

    @Override
    public boolean canContinueToUse() {
        return !mob.getNavigation().isDone();
    }
}

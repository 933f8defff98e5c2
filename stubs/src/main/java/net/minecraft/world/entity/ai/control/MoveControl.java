// Stand-in for net.minecraft.world.entity.ai.control.MoveControl (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Moves a mob in a straight line towards a wanted position at its speed. */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speedModifier) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.speedModifier = speedModifier;
        hasWanted = true;
    }

    public void tick() {
        if (!hasWanted) return;
        hasWanted = false;
        double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0E-4) return;
        double speed = Math.min(distance, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        // Facing snaps at once, while Minecraft turns the body at most 90 degrees a tick.
        mob.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        mob.setSpeed((float) speed);
        Vec3 motion = mob.getDeltaMovement();
        double rise = wantedY > mob.getY() + 0.5 && mob.onGround() ? 0.42 : motion.y;
        // Velocity is set directly here, while Minecraft's move control only sets speed and
        // forward input and jumps through the jump control.
        mob.setDeltaMovement(dx / distance * speed, rise, dz / distance * speed);
    }
}

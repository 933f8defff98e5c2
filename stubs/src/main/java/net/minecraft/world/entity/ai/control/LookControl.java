// Stand-in for net.minecraft.world.entity.ai.control.LookControl (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns a mob's head towards what it wants to look at. */
public class LookControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedZ;
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        setLookAt(entity);
    }

    public void setLookAt(double x, double y, double z) {
        wantedX = x;
        wantedZ = z;
        lookAtCooldown = 2;
    }

    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
            // The head snaps at once to face the point on the horizontal plane only, with no pitch
            // and no turn speed limit, unlike Minecraft's gradual turn.
            if (dx * dx + dz * dz > 1.0E-7) mob.setYHeadRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        }
    }
}

// Stand-in for net.minecraft.world.entity.monster.Enderman (Minecraft): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The enderman, which turns hostile when a player stares at it. */
public class Enderman extends Monster {
    public Enderman(EntityType<? extends Enderman> type, Level level) {
        super(type, level);
    }

    /** True when the player looks straight at this enderman's eyes. */
    boolean isBeingStaredBy(Player player) {
        Vec3 view = player.getViewVector(1.0F).normalize();
        Vec3 toEyes = new Vec3(getX() - player.getX(), getEyeY() - player.getEyeY(), getZ() - player.getZ());
        double distance = toEyes.length();
        return view.dot(toEyes.normalize()) > 1.0 - 0.025 / distance;
    }

    @Override
    protected void serverAiStep() {
        super.serverAiStep();
        if (getTarget() == null) level().players().stream().filter(player -> distanceToSqr(player) < 64 * 64
                && isBeingStaredBy(player)).findFirst().ifPresent(this::setTarget);
    }
}

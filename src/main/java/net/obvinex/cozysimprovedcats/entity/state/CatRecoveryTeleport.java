/*
 * Lets a recovery teleport reject unsafe destinations. attempt marks the cat in a thread-local
 * while it runs the cat's own owner teleport. allows vetoes candidate positions only for that
 * marked cat on that thread and passes every other cat through.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Restricts vanilla owner-teleport targets to safe, loaded positions while a recovery attempt runs. */
public final class CatRecoveryTeleport {
    private static final ThreadLocal<ImprovedCatEntity> RECOVERING = new ThreadLocal<>();

    private CatRecoveryTeleport() {}

    /**
     * The marker is removed in finally, so an exception cannot leave allows restricting later
     * teleports; success is judged by whether the position changed.
     */
    static boolean attempt(ImprovedCatEntity pet) {
        Vec3 before = pet.position();
        RECOVERING.set(pet);
        try {
            pet.tryToTeleportToOwner();
        } finally {
            RECOVERING.remove();
        }
        return !pet.position().equals(before);
    }

    /**
     * Rejects positions outside world height at pos or below it, boxes past the world border, and
     * any chunk under the box grown by 1 that is not loaded. It also rejects fluid at pos or below
     * and blocks that collide with the box. A box spanning x 15.2 to 16.8 grows to 14.2 to 17.8,
     * so chunks 0 and 1 are checked.
     */
    public static boolean allows(TamableAnimal pet, BlockPos pos) {
        if (RECOVERING.get() != pet) return true;
        if (!(pet.level() instanceof ServerLevel level) || !level.isInWorldBounds(pos)
                || !level.isInWorldBounds(pos.below()))
            return false;
        AABB arrival = pet.getBoundingBox().move(
                pos.getX() + .5 - pet.getX(), pos.getY() - pet.getY(), pos.getZ() + .5 - pet.getZ());
        if (!level.getWorldBorder().isWithinBounds(arrival)) return false;
        AABB checks = arrival.inflate(1);
        for (int x = Mth.floor(checks.minX) >> 4; x <= Mth.floor(checks.maxX) >> 4; x++)
            for (int z = Mth.floor(checks.minZ) >> 4; z <= Mth.floor(checks.maxZ) >> 4; z++)
                if (level.getChunkSource().getChunkNow(x, z) == null) return false;
        return level.getFluidState(pos).isEmpty()
                && level.getFluidState(pos.below()).isEmpty() && level.noCollision(pet, arrival);
    }
}

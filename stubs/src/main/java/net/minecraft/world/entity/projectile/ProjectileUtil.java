// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Ray tests against entities. */
public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The nearest entity in the box whose box (pick radius 0) the segment from start to end crosses. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter,
            double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hit = null;
        Vec3 location = null;
        for (Entity candidate : shooter.level().getEntities(shooter, box, filter)) {
            AABB bounds = candidate.getBoundingBox();
            var clip = bounds.contains(start) ? java.util.Optional.of(start) : bounds.clip(start, end);
            if (clip.isEmpty()) continue;
            double distance = start.distanceToSqr(clip.get());
            if (distance < best || best == 0.0) {
                best = distance;
                hit = candidate;
                location = clip.get();
            }
        }
        return hit == null ? null : new EntityHitResult(hit, location);
    }
}

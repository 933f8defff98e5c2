// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Plans paths and walks a mob along them. The stand-in plans a straight line of block positions
 * (no obstacle search) and hands each next position to the mob's move control.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    protected boolean hasDelayedRecomputation;
    private BlockPos targetPos;
    private int reachRange;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** A straight path to the position, or null when it lies beyond the follow range. */
    public Path createPath(BlockPos target, int accuracy, int followRange) {
        BlockPos start = mob.blockPosition();
        if (followRange > 0 && start.distSqr(target) > (double) followRange * followRange) return null;
        int steps = Math.max(Math.abs(target.getX() - start.getX()), Math.abs(target.getZ() - start.getZ()));
        List<BlockPos> nodes = new ArrayList<>();
        for (int step = 1; step <= steps; step++) {
            double fraction = (double) step / steps;
            nodes.add(BlockPos.containing(start.getX() + (target.getX() - start.getX()) * fraction + 0.5,
                    start.getY() + (target.getY() - start.getY()) * fraction,
                    start.getZ() + (target.getZ() - start.getZ()) * fraction + 0.5));
        }
        if (nodes.isEmpty()) nodes.add(target);
        targetPos = target;
        reachRange = accuracy;
        return new Path(nodes, target, true);
    }

    public Path createPath(BlockPos target, int accuracy) {
        return createPath(target, accuracy, (int) mob.getAttributes().getValue(
                net.minecraft.world.entity.ai.attributes.Attributes.FOLLOW_RANGE));
    }

    public Path createPath(Entity entity, int accuracy) {
        return createPath(entity.blockPosition(), accuracy);
    }

    public Path createPath(double x, double y, double z, int accuracy) {
        return createPath(BlockPos.containing(x, y, z), accuracy);
    }

    public boolean moveTo(double x, double y, double z, double speed) {
        return moveTo(createPath(x, y, z, 1), speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        return moveTo(createPath(entity, 1), speed);
    }

    public boolean moveTo(Path newPath, double speed) {
        if (newPath == null) {
            path = null;
            return false;
        }
        path = newPath;
        speedModifier = speed;
        return true;
    }

    public Path getPath() {
        return path;
    }

    public boolean isDone() {
        return path == null || path.isDone();
    }

    public boolean isInProgress() {
        return !isDone();
    }

    public void stop() {
        path = null;
    }

    public void setSpeedModifier(double speed) {
        speedModifier = speed;
    }

    public BlockPos getTargetPos() {
        return targetPos;
    }

    public void recomputePath() {
        hasDelayedRecomputation = false;
        if (targetPos != null) path = createPath(targetPos, reachRange);
    }

    /** Advances past reached positions and steers towards the next one. */
    public void tick() {
        if (hasDelayedRecomputation) recomputePath();
        if (isDone()) return;
        Vec3 position = mob.position();
        BlockPos next = path.getNextNodePos();
        double dx = next.getX() + 0.5 - position.x, dz = next.getZ() + 0.5 - position.z;
        if (dx * dx + dz * dz < 0.25 && Math.abs(next.getY() - position.y) < 1.0) {
            path.advance();
            if (isDone()) return;
            next = path.getNextNodePos();
        }
        mob.getMoveControl().setWantedPosition(next.getX() + 0.5, next.getY(), next.getZ() + 0.5, speedModifier);
    }
}

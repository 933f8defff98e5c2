// Stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Plans paths and walks a mob along them, as the game does. A path is searched (A*, the estimate
 * weighted 1.5) over the blocks a walking mob can stand in: collision no higher than half the block,
 * a full block below or a low block to stand on, room for the mob's height; a step goes to one of
 * the four side columns (diagonals where both sides are level and open), level, one block up with
 * room to jump, or down as far as three. The search expands only nodes nearer the mob than the
 * follow range, sees unloaded chunks as empty (as the game's region of loaded chunks does), and
 * visits at most 16 nodes per block of the mob's base follow range. It ends at the first node
 * within the accuracy of the target (blocks counted along the axes); failing that, the path leads to
 * the node found nearest the target and cannot reach it. Following a path passes each node once the
 * mob stands close to it and hands the next one to the move control; a mob that makes too little
 * headway in 100 ticks is stuck and stops. A changed block near the rest of a path has it planned again.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;
    protected boolean hasDelayedRecomputation;
    private BlockPos targetPos;
    private int reachRange;
    private int tick;
    private int lastStuckCheck;
    private long timeLastRecompute;
    private Vec3 lastStuckCheckPos = Vec3.ZERO;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** A path to the position, or null while the mob cannot start one (off the ground, below the world). */
    public Path createPath(BlockPos target, int accuracy, int followRange) {
        if (mob.getY() < level.getMinY() || !canUpdatePath()) return null;
        if (path != null && !path.isDone() && target.equals(targetPos)) return path;
        targetPos = target.immutable();
        reachRange = accuracy;
        return findPath(mob.blockPosition(), targetPos, followRange, accuracy);
    }

    public Path createPath(BlockPos target, int accuracy) {
        return createPath(target, accuracy, (int) mob.getAttributes().getValue(Attributes.FOLLOW_RANGE));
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

    /** Follows the path; false for none or one already walked. */
    public boolean moveTo(Path newPath, double speed) {
        if (newPath == null) {
            path = null;
            return false;
        }
        path = newPath;
        if (isDone()) return false;
        speedModifier = speed;
        lastStuckCheck = tick;
        lastStuckCheckPos = mob.position();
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

    /** Plans the path to the same target again; within 20 ticks of the last time, on a tick after that. */
    public void recomputePath() {
        if (level.getGameTime() - timeLastRecompute > 20L) {
            if (targetPos != null) {
                path = null;
                path = createPath(targetPos, reachRange);
                timeLastRecompute = level.getGameTime();
                hasDelayedRecomputation = false;
            }
        } else {
            hasDelayedRecomputation = true;
        }
    }

    /** A changed block is nearer the point halfway to the path's end than the number of nodes still to walk. */
    public boolean shouldRecomputePath(BlockPos pos) {
        if (hasDelayedRecomputation || isDone()) return false;
        BlockPos end = path.getEndNodePos();
        Vec3 halfway = new Vec3((end.getX() + mob.getX()) / 2.0, (end.getY() + mob.getY()) / 2.0, (end.getZ() + mob.getZ()) / 2.0);
        int remaining = path.getNodeCount() - path.getNextNodeIndex();
        return pos.distToCenterSqr(halfway) < (double) remaining * remaining;
    }

    protected boolean canUpdatePath() {
        return mob.onGround() || mob.isInLiquid() || mob.isPassenger();
    }

    /** Passes reached nodes, checks headway, and steers towards the next node. */
    public void tick() {
        tick++;
        if (hasDelayedRecomputation) recomputePath();
        if (isDone()) return;
        if (canUpdatePath()) followThePath();
        if (isDone()) return;
        BlockPos next = path.getNextNodePos();
        double floor = floor(next);
        mob.getMoveControl().setWantedPosition(next.getX() + 0.5, Double.isNaN(floor) ? next.getY() : floor, next.getZ() + 0.5,
                speedModifier);
    }

    private void followThePath() {
        double reach = mob.getBbWidth() > 0.75F ? mob.getBbWidth() / 2.0F : 0.75F - mob.getBbWidth() / 2.0F;
        BlockPos next = path.getNextNodePos();
        if (Math.abs(mob.getX() - (next.getX() + 0.5)) < reach && Math.abs(mob.getZ() - (next.getZ() + 0.5)) < reach
                && Math.abs(mob.getY() - next.getY()) < 1.0) path.advance();
        if (tick - lastStuckCheck > 100) {
            float speed = mob.getSpeed() >= 1.0F ? mob.getSpeed() : mob.getSpeed() * mob.getSpeed();
            float headway = speed * 100.0F * 0.25F;
            if (mob.position().distanceToSqr(lastStuckCheckPos) < headway * headway) stop();
            lastStuckCheck = tick;
            lastStuckCheckPos = mob.position();
        }
    }

    private Path findPath(BlockPos start, BlockPos target, int maxRange, int accuracy) {
        int maxVisited = (int) Math.floor(mob.getAttributes().getBaseValue(Attributes.FOLLOW_RANGE) * 16.0);
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Map<BlockPos, Double> cost = new HashMap<>();
        Set<BlockPos> closed = new HashSet<>();
        record Open(BlockPos pos, double estimate) {
        }
        PriorityQueue<Open> open = new PriorityQueue<>(Comparator.comparingDouble(Open::estimate));
        cost.put(start, 0.0);
        open.add(new Open(start, distance(start, target)));
        BlockPos best = start, reached = null;
        double bestDistance = distance(start, target);
        for (int visited = 1; !open.isEmpty() && visited < maxVisited; visited++) {
            BlockPos node = open.poll().pos();
            if (!closed.add(node)) continue;
            if (Math.abs(node.getX() - target.getX()) + Math.abs(node.getY() - target.getY())
                    + Math.abs(node.getZ() - target.getZ()) <= accuracy) {
                reached = node;
                break;
            }
            if (distance(node, start) >= maxRange) continue;
            for (BlockPos next : neighbours(node)) {
                double reachedCost = cost.get(node) + distance(node, next);
                if (closed.contains(next) || reachedCost >= cost.getOrDefault(next, Double.MAX_VALUE)) continue;
                cost.put(next, reachedCost);
                cameFrom.put(next, node);
                double left = distance(next, target);
                if (left < bestDistance) {
                    bestDistance = left;
                    best = next;
                }
                open.add(new Open(next, reachedCost + left * 1.5));
            }
        }
        List<BlockPos> nodes = new ArrayList<>();
        for (BlockPos node = reached != null ? reached : best; node != null; node = cameFrom.get(node)) nodes.addFirst(node);
        return new Path(nodes, target, reached != null);
    }

    private List<BlockPos> neighbours(BlockPos node) {
        int[][] sides = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
        BlockPos[] found = new BlockPos[4];
        List<BlockPos> neighbours = new ArrayList<>();
        for (int side = 0; side < 4; side++) {
            found[side] = step(node, sides[side][0], sides[side][1]);
            if (found[side] != null) neighbours.add(found[side]);
        }
        for (int side = 0; side < 4; side++) {
            BlockPos first = found[side], second = found[(side + 1) % 4];
            if (first == null || second == null || first.getY() != node.getY() || second.getY() != node.getY()) continue;
            BlockPos diagonal = step(node, sides[side][0] + sides[(side + 1) % 4][0], sides[side][1] + sides[(side + 1) % 4][1]);
            if (diagonal != null && diagonal.getY() == node.getY()) neighbours.add(diagonal);
        }
        return neighbours;
    }

    /** Where a mob in the node gets to in the column beside it, or null. */
    private BlockPos step(BlockPos node, int dx, int dz) {
        double standing = floor(node);
        double from = Double.isNaN(standing) ? node.getY() : standing;
        BlockPos beside = node.offset(dx, 0, dz);
        if (top(beside) > 0.5) {
            BlockPos up = beside.above();
            double floor = floor(up);
            return !Double.isNaN(floor) && floor - from <= 1.125 && room(node, node.getY() + 1, from + 1.125 + mob.getBbHeight())
                    ? up : null;
        }
        for (int drop = 0; drop <= 3; drop++) {
            BlockPos candidate = beside.below(drop);
            double floor = floor(candidate);
            if (!Double.isNaN(floor)) return floor - from <= 1.125 ? candidate : null;
            if (!Double.isNaN(top(candidate)) || !loaded(candidate)) return null;
        }
        return null;
    }

    /**
     * The height a mob standing in this block has its feet at, or NaN where it cannot stand: a chunk
     * not loaded, collision above half the block, nothing to stand on, or no room for its height.
     */
    private double floor(BlockPos pos) {
        if (!loaded(pos)) return Double.NaN;
        double own = top(pos);
        if (own > 0.5) return Double.NaN;
        double floor = !Double.isNaN(own) ? pos.getY() + own : top(pos.below()) >= 1.0 ? pos.getY() : Double.NaN;
        return !Double.isNaN(floor) && room(pos, pos.getY() + 1, floor + mob.getBbHeight()) ? floor : Double.NaN;
    }

    /** No collision in the column's blocks from the given one up to the given height. */
    private boolean room(BlockPos column, int fromY, double toY) {
        for (int y = fromY; y < toY; y++) if (!Double.isNaN(top(new BlockPos(column.getX(), y, column.getZ())))) return false;
        return true;
    }

    /** The top of the block's collision within the block, or NaN for none. */
    private double top(BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).toAabbs().stream().mapToDouble(box -> box.maxY).max().orElse(Double.NaN);
    }

    private boolean loaded(BlockPos pos) {
        return !(level instanceof ServerLevel server) || server.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    private static double distance(BlockPos from, BlockPos to) {
        return Math.sqrt(from.distSqr(to));
    }
}

package net.obvinex.cozysimprovedcats.goals;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Checks for the path that brings a cat back into its home area. Nothing here loads a chunk:
 * an unloaded chunk only ever fails a check.
 */
final class HomeRecovery {
    private HomeRecovery() {}

    /**
     * The part of the path not yet walked, from the next node on, lies in loaded chunks only.
     */
    static boolean safeRemaining(ServerLevel level, Path path) {
        for (int index = path.getNextNodeIndex(); index < path.getNodeCount(); index++) {
            BlockPos node = path.getNodePos(index);
            if (level.getChunkSource().getChunkNow(node.getX() >> 4, node.getZ() >> 4) == null) return false;
        }
        return true;
    }

    /**
     * The distance to the bed, rounded up, plus 8 blocks of room to walk around obstacles, and
     * never below 16. A result of 16 therefore means the fallback range would repeat it.
     */
    static int searchRange(BlockPos origin, BlockPos bed) {
        return Math.max(16, (int) Math.ceil(Math.sqrt(origin.distSqr(bed))) + 8);
    }

    /**
     * Every chunk touched by the square of the given radius around the origin is already loaded.
     */
    static boolean searchLoaded(ServerLevel level, BlockPos origin, int radius) {
        for (int x = (origin.getX() - radius) >> 4; x <= (origin.getX() + radius) >> 4; x++) {
            for (int z = (origin.getZ() - radius) >> 4; z <= (origin.getZ() + radius) >> 4; z++) {
                if (level.getChunkSource().getChunkNow(x, z) == null) return false;
            }
        }
        return true;
    }

    /**
     * Accepts a fresh path that runs through loaded chunks and either reaches inside the home or
     * at least ends nearer the bed than the cat stands now (as when the bed is beyond the search
     * range), so the next attempt starts closer.
     */
    static boolean prepare(ServerLevel level, @Nullable Path path, Vec3 from, BlockPos bed,
            Predicate<Vec3> inside) {
        if (path == null || path.getNodeCount() == 0 || !safeRemaining(level, path)) return false;
        for (int index = 0; index < path.getNodeCount(); index++) {
            if (inside.test(Vec3.atBottomCenterOf(path.getNodePos(index)))) return true;
        }
        Vec3 center = Vec3.atBottomCenterOf(bed);
        return Vec3.atBottomCenterOf(path.getNodePos(path.getNodeCount() - 1)).distanceToSqr(center)
                < from.distanceToSqr(center);
    }
}

package net.obvinex.cozysimprovedcats.goals;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Starts the cat's paths. A path starts only when its target chunk is loaded and every node lies
 * in a loaded chunk. With a home, every node must also lie inside the home area, and the path is
 * run as a home path, which is never re-planned. Each method returns whether a path was started.
 */
public final class CatBoundedMovement {
    private CatBoundedMovement() {}

    /** A GUARD cat walking to a point on the edge of its home. */
    public static boolean patrol(ImprovedCatEntity cat, ServerLevel level, BlockPos edge, CatWorldState.Home home) {
        return start(cat, level, edge, home, false, false, 0.8D);
    }

    /** A roaming step inside the home. */
    public static boolean roam(ImprovedCatEntity cat, ServerLevel level, BlockPos target, CatWorldState.Home home) {
        return start(cat, level, target, home, false, false, 0.8D);
    }

    /**
     * exact paths onto the target block itself, as the bed and a partner need; otherwise a block
     * next to it will do, as for a bowl. stay keeps every node within the STAY area of the bed
     * (2 blocks from it horizontally, 2 up or down).
     */
    public static boolean approach(ImprovedCatEntity cat, ServerLevel level, BlockPos target,
            @Nullable CatWorldState.Home home, boolean exact, boolean stay, double speed) {
        return start(cat, level, target, home, exact, stay, speed);
    }

    /** Runs after a thrown ball or back to the owner; without a home the path is unbounded. */
    public static boolean fetch(ImprovedCatEntity cat, ServerLevel level, BlockPos target,
            @Nullable CatWorldState.Home home) {
        return start(cat, level, target, home, true, false, 1.0D);
    }

    /**
     * A swimming cat heading for a landing. Only a path that reaches the landing counts, so the
     * caller can try the next bank or swim on its own.
     */
    public static boolean swimToBank(ImprovedCatEntity cat, ServerLevel level, BlockPos landing) {
        Path path = path(cat, level, landing, null, true, false);
        return path != null && path.canReach() && cat.getNavigation().moveTo(path, 1.0D);
    }

    private static boolean start(ImprovedCatEntity cat, ServerLevel level, BlockPos target,
            @Nullable CatWorldState.Home home, boolean exact, boolean stay, double speed) {
        Path path = path(cat, level, target, home, exact, stay);
        if (path == null) return false;
        return home == null ? cat.getNavigation().moveTo(path, speed)
                : ((CatNavigation) cat.getNavigation()).moveHome(path, speed);
    }

    /** The checked path, or null when none may be started. */
    private static @Nullable Path path(ImprovedCatEntity cat, ServerLevel level, BlockPos target,
            @Nullable CatWorldState.Home home, boolean exact, boolean stay) {
        if (!(cat.getNavigation() instanceof CatNavigation navigation)
                || level.getChunkSource().getChunkNow(target.getX() >> 4, target.getZ() >> 4) == null) return null;
        Path path = navigation.createHomePath(target, HomeRecovery.searchRange(cat.blockPosition(), target), exact ? 0 : 1);
        if (path == null || path.getNodeCount() == 0 || !HomeRecovery.safeRemaining(level, path)) return null;
        if (home == null) return path;
        BlockPos bed = home.location().pos();
        for (int index = path.getNextNodeIndex(); index < path.getNodeCount(); index++) {
            Vec3 node = Vec3.atBottomCenterOf(path.getNodePos(index));
            if (!CatHomeGoal.inside(node, home) || stay && (CatHomeGoal.horizontalDistance(node, bed) > 4
                    || Math.abs(node.y - bed.getY()) > 2)) return null;
        }
        return path;
    }
}

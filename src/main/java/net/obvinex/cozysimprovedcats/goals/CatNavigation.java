/*
 * Ground navigation that marks paths installed through moveHome, so such a path is never
 * recomputed: a recompute request stops it, and stopping it clears any pending delayed
 * recomputation.
 */
package net.obvinex.cozysimprovedcats.goals;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

public final class CatNavigation extends GroundPathNavigation {
    private boolean homePath;

    public CatNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public Path createHomePath(BlockPos target, int range) {
        return createHomePath(target, range, 1);
    }

    /**
     * Only accuracy 0 or 1 is accepted; the target, accuracy and range go straight to the
     * inherited path search.
     */
    public Path createHomePath(BlockPos target, int range, int accuracy) {
        if (accuracy < 0 || accuracy > 1) {
            throw new IllegalArgumentException("Unsupported bounded path accuracy");
        }
        return super.createPath(target, accuracy, range);
    }

    /**
     * moveTo clears the flag first, so the flag must be set after the call; it stays false when
     * the path is rejected.
     */
    public boolean moveHome(Path path, double speed) {
        boolean accepted = moveTo(path, speed);
        homePath = accepted;
        return accepted;
    }

    @Override
    public boolean moveTo(Path path, double speed) {
        homePath = false;
        return super.moveTo(path, speed);
    }

    @Override
    public void recomputePath() {
        if (!homePath) {
            super.recomputePath();
            return;
        }
        stop();
    }

    @Override
    public void stop() {
        if (homePath) {
            hasDelayedRecomputation = false;
        }
        homePath = false;
        super.stop();
    }
}

package net.obvinex.cozysimprovedcats.goals;

import java.util.EnumSet;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Runs the cat's fetch job outside home modes. In home modes CatHomeGoal ticks fetching itself,
 * so this goal stays out of the way there.
 */
public final class CatFetchGoal extends Goal {
    private final ImprovedCatEntity cat;
    private boolean fetching;

    public CatFetchGoal(ImprovedCatEntity cat) {
        this.cat = cat;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * The mode is checked first: prepare() in a home mode would cancel the job the home goal is
     * running.
     */
    @Override
    public boolean canUse() {
        return !cat.featureState().mode().requiresHome() && cat.fetching().prepare();
    }

    @Override
    public boolean canContinueToUse() {
        return fetching && cat.fetching().active() && !cat.featureState().mode().requiresHome();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        fetching = true;
    }

    @Override
    public void tick() {
        fetching = cat.fetching().tick();
    }

    /**
     * The job itself is kept: a goal that took over only interrupts the movement, as CatHomeGoal
     * does when it stops.
     */
    @Override
    public void stop() {
        fetching = false;
        cat.fetching().movementInterrupted();
    }
}

package net.obvinex.cozysimprovedcats.goals;

import java.util.EnumSet;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Runs the cat's bowl seeking outside home modes, where no home is given. In home modes
 * CatHomeGoal runs bowl seeking itself, so this goal stays out of the way there.
 */
public final class CatBowlGoal extends Goal {
    private final ImprovedCatEntity cat;
    private boolean seeking;

    public CatBowlGoal(ImprovedCatEntity cat) {
        this.cat = cat;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * The mode is checked first: prepare(null) in a home mode would cancel the target the home
     * goal is walking to.
     */
    @Override
    public boolean canUse() {
        return !cat.featureState().mode().requiresHome() && cat.bowlSeeking().prepare(null);
    }

    @Override
    public boolean canContinueToUse() {
        return seeking && !cat.featureState().mode().requiresHome();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        seeking = true;
    }

    /** Seeking ends when the cat is full or the food no longer qualifies. */
    @Override
    public void tick() {
        seeking = cat.bowlSeeking().tick(null);
    }

    @Override
    public void stop() {
        seeking = false;
        cat.bowlSeeking().cancel();
    }
}

/*
 * Advances a tame cat's hunger, healing and starvation damage by one server tick and stores the
 * counters back through its feature state.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatFeatureState;
import net.minecraft.world.Difficulty;

public final class CatHunger {
    private CatHunger() {}

    public static void tick(ImprovedCatEntity cat) {
        ModConfig.HungerConfig settings = ModConfig.INSTANCE.hunger;
        if (cat.level().isClientSide() || !cat.hasReadableData() || !cat.isTame() || !cat.isAlive()) return;

        CatFeatureState current = cat.featureState();
        boolean peaceful = cat.level().getDifficulty() == Difficulty.PEACEFUL;
        double hunger = current.hunger();
        double progress = current.depletionProgress();

        if (settings.enabled && !peaceful && hunger > 0.0D) {
            // Progress gains 1 per tick, or sleepingMultiplier while lying or sleeping; at the
            // interval, hunger drops by whole intervals and the rest carries over, so interval 100
            // with progress 250 gives hunger minus 2 and progress 50.
            progress += cat.isLying() || cat.isSleeping() ? settings.sleepingMultiplier : 1.0D;
            if (progress >= settings.depletionIntervalTicks) {
                hunger = Math.max(0.0D, hunger - Math.floor(progress / settings.depletionIntervalTicks));
                progress %= settings.depletionIntervalTicks;
            }
        }
        // At zero hunger progress is cleared so it does not pile up.
        if (settings.enabled && hunger == 0.0D) progress = 0.0D;

        int regeneration = current.regenerationTicks();
        // With hunger on, healing needs hunger above the threshold; with it off, the cat heals
        // whenever hurt.
        boolean canRegenerate = settings.enabled ? hunger > settings.regenerationThreshold : cat.getHealth() < cat.getMaxHealth();
        if (canRegenerate) {
            // The counter heals when it reaches interval minus one, so an interval of 20 heals
            // once every 20 ticks.
            if (regeneration >= settings.regenerationIntervalTicks - 1) {
                cat.heal(settings.regenerationAmount);
                regeneration = 0;
            } else {
                regeneration++;
            }
        } else {
            regeneration = 0;
        }

        int starvation = current.starvationTicks();
        if (settings.enabled && !peaceful && hunger == 0.0D) {
            if (starvation >= settings.starvationIntervalTicks - 1) {
                // The floor is capped at max health and damage never drops health below it.
                float floor = Math.min(settings.healthFloor, cat.getMaxHealth());
                if (cat.getHealth() > floor) cat.setHealth(Math.max(floor, cat.getHealth() - settings.starvationAmount));
                starvation = 0;
            } else {
                starvation++;
            }
        } else if (settings.enabled) {
            starvation = 0;
        }

        // With hunger off, state is written only when the regeneration counter changed.
        if (settings.enabled || regeneration != current.regenerationTicks()) {
            cat.restoreFeatureState(current.withCare(hunger, progress, regeneration, starvation));
        }
    }
}

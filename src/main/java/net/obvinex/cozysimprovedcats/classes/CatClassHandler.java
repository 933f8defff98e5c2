package net.obvinex.cozysimprovedcats.classes;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;

/**
 * Implements class-specific runtime behavior for a cat.
 *
 * <p>Handlers are intended to be stateless singletons shared across all cats of that class.
 * All per-cat state (cooldowns, affinity, timers, etc.) must be read/written via {@link ImprovedCatEntity}.</p>
 */
public interface CatClassHandler {

    /**
     * Called every tick for cats of this class.
     */
    void tick(ImprovedCatEntity cat);

    /**
     * Attempts to activate the class ability.
     */
    boolean tryActivateAbility(ImprovedCatEntity cat);

    /**
     * Updates the cat's affinity progress based on class-specific conditions.
     */
    void updateAffinity(ImprovedCatEntity cat);
}

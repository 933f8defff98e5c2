/*
 * Trigger keyed cozys-improved-cats:breed_tamed_cats; a trigger(player) call grants it whenever
 * the player predicate passes.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class BreedTamedCats extends CatCriterionTrigger {
    public static final Identifier ID = id("breed_tamed_cats");
}

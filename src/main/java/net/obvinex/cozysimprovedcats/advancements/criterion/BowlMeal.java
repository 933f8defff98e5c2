/*
 * Advancement trigger carrying the id cozys-improved-cats:bowl_meal and the base class's
 * Conditions codec.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class BowlMeal extends CatCriterionTrigger {
    public static final Identifier ID = id("bowl_meal");
}

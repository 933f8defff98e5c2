/*
 * Trigger with id cozys-improved-cats:dimensional_taming; its conditions hold only an optional
 * player predicate.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class DimensionalTaming extends CatCriterionTrigger {
    public static final Identifier ID = id("dimensional_taming");
}

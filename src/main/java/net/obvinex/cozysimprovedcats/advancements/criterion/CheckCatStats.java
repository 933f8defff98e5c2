/*
 * Criterion trigger keyed cozys-improved-cats:check_cat_stats; it adds nothing beyond its
 * namespaced ID constant.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class CheckCatStats extends CatCriterionTrigger {
    public static final Identifier ID = id("check_cat_stats");
}

/*
 * Criterion trigger for cozys-improved-cats:discover_favorite_food, with its codec and matching
 * taken from CatCriterionTrigger.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class DiscoverFavoriteFood extends CatCriterionTrigger {
    public static final Identifier ID = id("discover_favorite_food");
}

/*
 * Trigger for cozys-improved-cats:cat_tame, whose conditions are decoded by the shared Conditions
 * codec.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class CatTame extends CatCriterionTrigger {
    public static final Identifier ID = id("cat_tame");
}

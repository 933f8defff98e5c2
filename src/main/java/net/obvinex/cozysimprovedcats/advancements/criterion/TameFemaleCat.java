/*
 * Trigger with the ID constant cozys-improved-cats:tame_female_cat, built by the base class's id
 * helper.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class TameFemaleCat extends CatCriterionTrigger {
    public static final Identifier ID = id("tame_female_cat");
}

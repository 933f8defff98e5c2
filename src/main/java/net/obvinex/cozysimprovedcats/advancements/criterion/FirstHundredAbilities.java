/*
 * Criterion trigger for cozys-improved-cats:first_hundred_abilities; only its ID constant differs
 * from the other subclasses.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class FirstHundredAbilities extends CatCriterionTrigger {
    public static final Identifier ID = id("first_hundred_abilities");
}

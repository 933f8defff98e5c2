/*
 * Criterion trigger keyed cozys-improved-cats:ability_guardian; only its ID constant sets it apart
 * from the other subclasses.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class AbilityGuardian extends CatCriterionTrigger {
    public static final Identifier ID = id("ability_guardian");
}

/*
 * Criterion trigger keyed cozys-improved-cats:tame_guardian, matching on an optional player
 * predicate alone.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class TameGuardian extends CatCriterionTrigger {
    public static final Identifier ID = id("tame_guardian");
}

/*
 * Advancement trigger keyed cozys-improved-cats:tame_witchling; its conditions come from the base
 * class's Conditions codec.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class TameWitchling extends CatCriterionTrigger {
    public static final Identifier ID = id("tame_witchling");
}

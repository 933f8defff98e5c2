/*
 * Trigger with id cozys-improved-cats:ability_lucky, built by the base class's id helper.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class AbilityLucky extends CatCriterionTrigger {
    public static final Identifier ID = id("ability_lucky");
}

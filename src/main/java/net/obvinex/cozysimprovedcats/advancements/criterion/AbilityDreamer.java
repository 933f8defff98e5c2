/*
 * Advancement trigger for cozys-improved-cats:ability_dreamer, with codec and firing inherited
 * from CatCriterionTrigger.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class AbilityDreamer extends CatCriterionTrigger {
    public static final Identifier ID = id("ability_dreamer");
}

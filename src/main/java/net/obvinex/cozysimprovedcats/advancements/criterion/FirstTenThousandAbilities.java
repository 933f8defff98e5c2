/*
 * Trigger keyed cozys-improved-cats:first_ten_thousand_abilities; whatever calls trigger(player)
 * decides when it fires, and the base class does the rest.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class FirstTenThousandAbilities extends CatCriterionTrigger {
    public static final Identifier ID = id("first_ten_thousand_abilities");
}

/*
 * Advancement trigger with id cozys-improved-cats:first_ten_abilities, fired through the inherited
 * trigger(ServerPlayer) method.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class FirstTenAbilities extends CatCriterionTrigger {
    public static final Identifier ID = id("first_ten_abilities");
}

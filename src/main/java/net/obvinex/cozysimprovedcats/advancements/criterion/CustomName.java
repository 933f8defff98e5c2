/*
 * Advancement trigger whose id is cozys-improved-cats:custom_name, fired through the inherited
 * trigger method.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class CustomName extends CatCriterionTrigger {
    public static final Identifier ID = id("custom_name");
}

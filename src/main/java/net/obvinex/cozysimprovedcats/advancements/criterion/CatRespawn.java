/*
 * Advancement trigger with the ID constant cozys-improved-cats:cat_respawn and inherited firing
 * logic.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class CatRespawn extends CatCriterionTrigger {
    public static final Identifier ID = id("cat_respawn");
}

/*
 * Advancement trigger keyed cozys-improved-cats:fetch_return; the base class supplies its codec
 * and trigger method.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import net.minecraft.resources.Identifier;

public final class FetchReturn extends CatCriterionTrigger {
    public static final Identifier ID = id("fetch_return");
}

/*
 * Base for advancement triggers that have no conditions of their own. A subclass supplies the id,
 * and each criterion read from JSON becomes a Conditions object that holds only that id and the
 * player predicate. trigger hands the player to the inherited m_66234_ together with a test that
 * passes every instance.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCatCriterion extends SimpleCriterionTrigger<SimpleCatCriterion.Conditions> {
    private final ResourceLocation id;

    protected SimpleCatCriterion(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public ResourceLocation m_7295_() {
        return id;
    }

    @Override
    protected Conditions m_7214_(JsonObject obj, ContextAwarePredicate playerPredicate, DeserializationContext context) {
        return new Conditions(id, playerPredicate);
    }

    public void trigger(ServerPlayer player) {
        this.m_66234_(player, Conditions::requirementsMet);
    }

    public static class Conditions extends AbstractCriterionTriggerInstance {

        public Conditions(ResourceLocation id, ContextAwarePredicate playerPredicate) {
            super(id, playerPredicate);
        }

        /**
         * This always returns true, so the player predicate is the only thing that can filter
         * these conditions.
         */
        public boolean requirementsMet() {
            return true;
        }
    }
}

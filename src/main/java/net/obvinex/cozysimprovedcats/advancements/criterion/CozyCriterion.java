/*
 * Base for advancement criteria that are told apart only by the id handed to the constructor.
 * Parsed conditions keep just that id and the player predicate, and trigger passes a test that
 * accepts every Conditions instance.
 */
package net.obvinex.cozysimprovedcats.advancements.criterion;

import com.google.gson.JsonObject;

import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public abstract class CozyCriterion extends SimpleCriterionTrigger<CozyCriterion.Conditions> {
    private final ResourceLocation id;

    protected CozyCriterion(ResourceLocation id) { this.id = id; }

    @Override
    public ResourceLocation m_7295_() { return id; }

    @Override
    protected Conditions m_7214_(JsonObject json, EntityPredicate.Composite player, DeserializationContext context) {
        // The json argument is never read, so extra fields in an advancement's criterion block
        // have no effect.
        return new Conditions(id, player);
    }

    /**
     * The lambda returns true for any instance, so no per-event data is compared here.
     */
    public void trigger(ServerPlayer player) { m_66234_(player, condition -> true); }

    public static final class Conditions extends AbstractCriterionTriggerInstance {
        public Conditions(ResourceLocation id, EntityPredicate.Composite player) { super(id, player); }
    }
}

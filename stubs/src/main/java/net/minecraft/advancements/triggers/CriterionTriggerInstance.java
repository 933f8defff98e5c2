// Stand-in for net.minecraft.advancements.triggers.CriterionTriggerInstance (Minecraft): only what the mod calls.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import net.minecraft.advancements.criterion.ContextAwarePredicate;

/** The conditions of one criterion. */
public interface CriterionTriggerInstance {
    default Optional<ContextAwarePredicate> player() {
        return Optional.empty();
    }
}

// Stand-in for net.minecraft.advancements.Criterion (Minecraft): only what the mod calls.
package net.minecraft.advancements;

import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.advancements.triggers.CriterionTriggerInstance;

/** A trigger with the conditions an advancement waits for. */
public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}

// Stand-in for net.minecraft.advancements.CriterionTrigger (Minecraft): only what the mod calls.
package net.minecraft.advancements;

/** A trigger advancements listen to. */
public interface CriterionTrigger<T> {
}

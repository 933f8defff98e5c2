// Stand-in for net.minecraft.advancements.triggers.CriterionTrigger (Minecraft): only what the mod calls.
package net.minecraft.advancements.triggers;

import com.mojang.serialization.Codec;

import net.minecraft.advancements.Criterion;

/** A trigger advancement criteria listen to; its codec reads their conditions. */
public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    Codec<T> codec();

    default Criterion<T> createCriterion(T instance) {
        return new Criterion<>(this, instance);
    }
}

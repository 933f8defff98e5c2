// Stand-in for net.minecraft.advancements.Criterion (Minecraft): only what the mod calls.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.advancements.triggers.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;

/** A trigger with the conditions an advancement waits for. */
public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
    /** {@code trigger}: the trigger's id; {@code conditions}: read by the trigger's codec. */
    public static final Codec<Criterion<?>> CODEC = BuiltInRegistries.TRIGGER_TYPES.byNameCodec()
            .dispatch("trigger", Criterion::trigger, Criterion::criterionCodec);

    private static <T extends CriterionTriggerInstance> MapCodec<Criterion<T>> criterionCodec(CriterionTrigger<T> trigger) {
        return trigger.codec().fieldOf("conditions").xmap(conditions -> new Criterion<>(trigger, conditions), Criterion::triggerInstance);
    }
}

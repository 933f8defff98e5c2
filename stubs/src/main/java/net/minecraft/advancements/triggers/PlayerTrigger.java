// Stand-in for net.minecraft.advancements.triggers.PlayerTrigger (Minecraft): only what the mod calls.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.advancements.criterion.EntityPredicate;

/** A trigger fired for a player with no further conditions (such as every tick). */
public class PlayerTrigger extends SimpleCriterionTrigger<PlayerTrigger.TriggerInstance> {
    /**
     * A field of this class here; in Minecraft the tick trigger is the registered
     * CriteriaTriggers.TICK, which tick() uses.
     */
    public static final PlayerTrigger TICK = new PlayerTrigger();

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(net.minecraft.server.level.ServerPlayer player) {
        trigger(player, instance -> true);
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player) implements SimpleCriterionTrigger.SimpleInstance {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player))
                .apply(instance, TriggerInstance::new));

        public static Criterion<TriggerInstance> tick() {
            return TICK.createCriterion(new TriggerInstance(Optional.empty()));
        }
    }
}

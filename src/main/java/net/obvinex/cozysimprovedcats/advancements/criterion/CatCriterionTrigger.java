package net.obvinex.cozysimprovedcats.advancements.criterion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.advancements.criterion.EntityPredicate;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Shared base of the mod's triggers. Each subclass only names its id; the callers decide when the
 * trigger fires (thresholds, favourite food, ...), so every condition matches once its optional
 * player predicate does.
 */
public abstract class CatCriterionTrigger extends SimpleCriterionTrigger<CatCriterionTrigger.Conditions> {
    public record Conditions(Optional<ContextAwarePredicate> player) implements SimpleCriterionTrigger.SimpleInstance {
        public static final Codec<Conditions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(Conditions::player)
        ).apply(instance, Conditions::new));
    }

    protected static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("cozys-improved-cats", path);
    }

    @Override
    public Codec<Conditions> codec() {
        return Conditions.CODEC;
    }

    public void trigger(ServerPlayer player) {
        trigger(player, conditions -> true);
    }
}

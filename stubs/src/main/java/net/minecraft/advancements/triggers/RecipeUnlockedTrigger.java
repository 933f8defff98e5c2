// Stand-in for net.minecraft.advancements.triggers.RecipeUnlockedTrigger (Minecraft): only what the mod calls.
package net.minecraft.advancements.triggers;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.advancements.criterion.EntityPredicate;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

/** Fires when a player unlocks a recipe; the criterion of a recipe's unlock advancement. */
public class RecipeUnlockedTrigger extends SimpleCriterionTrigger<RecipeUnlockedTrigger.TriggerInstance> {
    /**
     * A field of this class here; in Minecraft this trigger is the registered
     * CriteriaTriggers.RECIPE_UNLOCKED, which unlocked() uses.
     */
    public static final RecipeUnlockedTrigger INSTANCE = new RecipeUnlockedTrigger();

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public static Criterion<TriggerInstance> unlocked(ResourceKey<Recipe<?>> recipe) {
        // Keeps only the key's identifier, which the codec then writes as the recipe field;
        // Minecraft's instance holds the ResourceKey of the recipe itself.
        return INSTANCE.createCriterion(new TriggerInstance(Optional.empty(), recipe.identifier()));
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, Identifier recipe) implements SimpleCriterionTrigger.SimpleInstance {
        public static final Codec<TriggerInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                Identifier.CODEC.fieldOf("recipe").forGetter(TriggerInstance::recipe))
                .apply(instance, TriggerInstance::new));
    }
}

// Stand-in for net.minecraft.advancements.AdvancementRewards (Minecraft): only what the mod calls.
package net.minecraft.advancements;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;

/** What completing an advancement gives: here the recipes it unlocks. */
public record AdvancementRewards(List<Identifier> recipes) {
    public static final AdvancementRewards EMPTY = new AdvancementRewards(List.of());
    /**
     * Only recipes is read: the experience, loot and function fields that the game's codec reads
     * are dropped here.
     */
    public static final Codec<AdvancementRewards> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.listOf().optionalFieldOf("recipes", List.of()).forGetter(AdvancementRewards::recipes))
            .apply(instance, AdvancementRewards::new));

    public static class Builder {
        private final List<Identifier> recipes;

        private Builder(List<Identifier> recipes) {
            this.recipes = recipes;
        }

        public static Builder recipe(ResourceKey<Recipe<?>> recipe) {
            return new Builder(List.of(recipe.identifier()));
        }

        public AdvancementRewards build() {
            return new AdvancementRewards(recipes);
        }
    }
}

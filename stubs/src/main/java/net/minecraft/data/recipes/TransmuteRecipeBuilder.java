// Stand-in for net.minecraft.data.recipes.TransmuteRecipeBuilder (Minecraft): only what the mod calls.
package net.minecraft.data.recipes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementRequirements;
import net.minecraft.advancements.AdvancementRewards;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.triggers.RecipeUnlockedTrigger;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.TransmuteRecipe;

/** Builds a transmute recipe and its unlock advancement. */
public class TransmuteRecipeBuilder {
    private final RecipeCategory category;
    private final Ingredient input;
    private final Ingredient material;
    private final ItemStackTemplate result;
    private final Map<String, Criterion<?>> criteria = new LinkedHashMap<>();

    private TransmuteRecipeBuilder(RecipeCategory category, Ingredient input, Ingredient material, ItemStackTemplate result) {
        this.category = category;
        this.input = input;
        this.material = material;
        this.result = result;
    }

    public static TransmuteRecipeBuilder transmute(RecipeCategory category, Ingredient input, Ingredient material, ItemStackTemplate result) {
        return new TransmuteRecipeBuilder(category, input, material, result);
    }

    public TransmuteRecipeBuilder unlockedBy(String name, Criterion<?> criterion) {
        criteria.put(name, criterion);
        return this;
    }

    public void save(RecipeOutput output, ResourceKey<Recipe<?>> id) {
        if (criteria.isEmpty()) throw new IllegalStateException("No way of obtaining recipe " + id.identifier());
        Advancement.Builder advancement = output.advancement().addCriterion("has_the_recipe", RecipeUnlockedTrigger.unlocked(id))
                .rewards(AdvancementRewards.Builder.recipe(id)).requirements(AdvancementRequirements.Strategy.OR);
        criteria.forEach(advancement::addCriterion);
        // As in the shaped stub, the book category is fixed to MISC and the group is empty, where
        // the game maps the recipe category to a book category.
        output.accept(id, new TransmuteRecipe(new Recipe.CommonInfo(true), new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.MISC, ""),
                input, material, result), advancement.build(id.identifier().withPrefix("recipes/" + category.getFolderName() + "/")));
    }
}

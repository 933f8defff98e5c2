// Stand-in for net.minecraft.world.item.crafting.ShapedRecipe (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

/** A shaped crafting recipe. */
public record ShapedRecipe(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo, ShapedRecipePattern pattern,
        ItemStackTemplate result) implements CraftingRecipe {
}

// Stand-in for net.minecraft.world.item.crafting.TransmuteRecipe (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

/** Turns an input item plus a material into the result, keeping the input's components. */
public record TransmuteRecipe(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo, Ingredient input,
        Ingredient material, ItemStackTemplate result) implements CraftingRecipe {
}

// Stand-in for net.minecraft.world.item.crafting.CraftingRecipe (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

/** A crafting-table recipe. */
public interface CraftingRecipe extends Recipe<Object> {
    /** Where the recipe shows in the book. */
    record CraftingBookInfo(CraftingBookCategory category, String group) {
    }
}

// Stand-in for net.minecraft.world.item.crafting.RecipeInput (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/** The items a recipe is matched against. */
public interface RecipeInput {
    ItemStack getItem(int index);

    int size();
}

// Stand-in for net.minecraft.world.item.crafting.CraftingBookCategory (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

/** The crafting book tab of a recipe. */
public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC
}

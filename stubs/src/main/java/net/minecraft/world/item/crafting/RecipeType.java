// Stand-in for net.minecraft.world.item.crafting.RecipeType (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

/** Which kind of station uses a recipe. */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = simple("crafting");
    RecipeType<SmeltingRecipe> SMELTING = simple("smelting");
    RecipeType<BlastingRecipe> BLASTING = simple("blasting");

    static <T extends Recipe<?>> RecipeType<T> simple(String name) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}

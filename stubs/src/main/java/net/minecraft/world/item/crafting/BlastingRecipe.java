// Stand-in for net.minecraft.world.item.crafting.BlastingRecipe (Minecraft): only what the mod's data needs.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A blast furnace recipe: read and cooked as a furnace recipe is, by the blast furnace. */
public record BlastingRecipe(SmeltingRecipe cooking) implements Recipe<SingleRecipeInput> {
    public static final MapCodec<BlastingRecipe> MAP_CODEC = SmeltingRecipe.MAP_CODEC.xmap(BlastingRecipe::new, BlastingRecipe::cooking);

    public int cookingTime() {
        return cooking.cookingTime();
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return cooking.matches(input, level);
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        return cooking.assemble(input);
    }

    @Override
    public RecipeSerializer<BlastingRecipe> getSerializer() {
        return RecipeSerializer.BLASTING_RECIPE;
    }

    @Override
    public RecipeType<BlastingRecipe> getType() {
        return RecipeType.BLASTING;
    }
}

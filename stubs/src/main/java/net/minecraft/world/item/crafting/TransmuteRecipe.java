// Stand-in for net.minecraft.world.item.crafting.TransmuteRecipe (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

/** Turns an input item plus a material into the result, keeping the input's components. */
public record TransmuteRecipe(Recipe.CommonInfo commonInfo, CraftingRecipe.CraftingBookInfo bookInfo, Ingredient input,
        Ingredient material, ItemStackTemplate result) implements CraftingRecipe {
    public static final MapCodec<TransmuteRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Recipe.CommonInfo.MAP_CODEC.forGetter(TransmuteRecipe::commonInfo),
            CraftingRecipe.CraftingBookInfo.MAP_CODEC.forGetter(TransmuteRecipe::bookInfo),
            Ingredient.CODEC.fieldOf("input").forGetter(TransmuteRecipe::input),
            Ingredient.CODEC.fieldOf("material").forGetter(TransmuteRecipe::material),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(TransmuteRecipe::result))
            .apply(instance, TransmuteRecipe::new));

    /** Exactly two stacks anywhere in the grid: one the input accepts, the other the material. */
    @Override
    public boolean matches(CraftingInput grid, Level level) {
        if (grid.ingredientCount() != 2) return false;
        boolean hasInput = false;
        boolean hasMaterial = false;
        for (int index = 0; index < grid.size(); index++) {
            ItemStack stack = grid.getItem(index);
            if (stack.isEmpty()) continue;
            if (!hasInput && input.test(stack)) {
                hasInput = true;
            } else {
                if (hasMaterial || !material.test(stack)) return false;
                hasMaterial = true;
            }
        }
        return hasInput && hasMaterial;
    }

    /** The input stack as the result's item and count, keeping its components, then the result's components applied. */
    @Override
    public ItemStack assemble(CraftingInput grid) {
        for (int index = 0; index < grid.size(); index++) {
            ItemStack stack = grid.getItem(index);
            if (stack.isEmpty() || !input.test(stack)) continue;
            ItemStack made = new ItemStack(result.item(), result.count(), stack.getComponentsPatch());
            made.applyComponents(result.components());
            return made;
        }
        return ItemStack.EMPTY;
    }

    @Override
    public RecipeSerializer<TransmuteRecipe> getSerializer() {
        return RecipeSerializer.TRANSMUTE;
    }
}

// Stand-in for net.minecraft.world.item.crafting.SmeltingRecipe (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

/** A furnace recipe: one ingredient cooked into the result in {@code cookingTime} ticks, giving {@code experience}. */
public record SmeltingRecipe(Recipe.CommonInfo commonInfo, String group, CookingBookCategory category, Ingredient ingredient,
        ItemStackTemplate result, float experience, int cookingTime) implements Recipe<SingleRecipeInput> {
    /**
     * The cookingtime default of 200 also reaches blast furnace files, since BlastingRecipe reuses
     * this codec here; Minecraft's blasting recipes default to 100 ticks.
     */
    public static final MapCodec<SmeltingRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Recipe.CommonInfo.MAP_CODEC.forGetter(SmeltingRecipe::commonInfo),
            Codec.STRING.optionalFieldOf("group", "").forGetter(SmeltingRecipe::group),
            CookingBookCategory.CODEC.optionalFieldOf("category", CookingBookCategory.MISC).forGetter(SmeltingRecipe::category),
            Ingredient.CODEC.fieldOf("ingredient").forGetter(SmeltingRecipe::ingredient),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(SmeltingRecipe::result),
            Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(SmeltingRecipe::experience),
            Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(SmeltingRecipe::cookingTime))
            .apply(instance, SmeltingRecipe::new));

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        return result.create();
    }

    @Override
    public RecipeSerializer<SmeltingRecipe> getSerializer() {
        return RecipeSerializer.SMELTING_RECIPE;
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }
}

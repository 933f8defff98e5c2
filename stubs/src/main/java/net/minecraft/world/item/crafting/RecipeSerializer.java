// Stand-in for net.minecraft.world.item.crafting.RecipeSerializer (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Reads and writes one type of recipe; registered under the name recipe files give as their {@code type}. */
public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", ShapedRecipe.MAP_CODEC);
    RecipeSerializer<TransmuteRecipe> TRANSMUTE = register("crafting_transmute", TransmuteRecipe.MAP_CODEC);
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", SmeltingRecipe.MAP_CODEC);
    RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = register("blasting", BlastingRecipe.MAP_CODEC);

    MapCodec<T> codec();

    static <T extends Recipe<?>> RecipeSerializer<T> register(String name, MapCodec<T> codec) {
        RecipeSerializer<T> serializer = () -> codec;
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace(name), serializer);
    }
}

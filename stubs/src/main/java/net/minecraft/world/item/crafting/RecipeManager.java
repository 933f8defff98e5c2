// Stand-in for net.minecraft.world.item.crafting.RecipeManager (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.level.Level;

/** The recipes of the data packs ({@code data/<namespace>/recipe/<path>.json}), read after the tags they name. */
public class RecipeManager {
    private final Map<Identifier, Recipe<?>> recipes;

    private RecipeManager(Map<Identifier, Recipe<?>> recipes) {
        this.recipes = recipes;
    }

    public static RecipeManager load(MultiPackResourceManager resources, HolderLookup.Provider registries) {
        Map<Identifier, Recipe<?>> recipes = new TreeMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resources, Registries.elementsDirPath(Registries.RECIPE),
                RegistryOps.create(JsonOps.INSTANCE, registries), Recipe.CODEC, recipes);
        return new RecipeManager(recipes);
    }

    /** The first recipe of the type, in id order, that the input matches. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (Map.Entry<Identifier, Recipe<?>> entry : recipes.entrySet())
            if (entry.getValue().getType() == type && ((T) entry.getValue()).matches(input, level))
                return Optional.of(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, entry.getKey()), (T) entry.getValue()));
        return Optional.empty();
    }
}

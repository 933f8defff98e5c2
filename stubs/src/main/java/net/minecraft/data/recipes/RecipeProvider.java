// Stand-in for net.minecraft.data.recipes.RecipeProvider (Minecraft): only what the mod calls.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.crafting.Recipe;
import net.neoforged.neoforge.common.conditions.ICondition;

/** Makes recipes into a {@link RecipeOutput}; its {@link Runner} writes them and their unlock advancements. */
public abstract class RecipeProvider {
    protected final RecipeOutput output;

    protected RecipeProvider(HolderLookup.Provider registries, RecipeOutput output) {
        this.output = output;
    }

    protected abstract void buildRecipes();

    /** The data provider: {@code data/<ns>/recipe/<path>.json}, and each unlock advancement under {@code advancement/}. */
    public abstract static class Runner implements DataProvider {
        private final PackOutput packOutput;
        private final CompletableFuture<HolderLookup.Provider> registries;

        protected Runner(PackOutput packOutput, CompletableFuture<HolderLookup.Provider> registries) {
            this.packOutput = packOutput;
            this.registries = registries;
        }

        protected abstract RecipeProvider createRecipeProvider(HolderLookup.Provider registries, RecipeOutput output);

        @Override
        public CompletableFuture<?> run(CachedOutput cache) {
            return registries.thenCompose(lookup -> {
                PackOutput.PathProvider recipes = packOutput.createRegistryElementsPathProvider(Registries.RECIPE);
                PackOutput.PathProvider advancements = packOutput.createRegistryElementsPathProvider(Registries.ADVANCEMENT);
                Set<ResourceKey<Recipe<?>>> seen = new HashSet<>();
                List<CompletableFuture<?>> writes = new ArrayList<>();
                createRecipeProvider(lookup, new RecipeOutput() {
                    @Override
                    public void accept(ResourceKey<Recipe<?>> key, Recipe<?> recipe, AdvancementHolder advancement) {
                        if (!seen.add(key)) throw new IllegalStateException("Duplicate recipe " + key.identifier());
                        writes.add(DataProvider.saveStable(cache, lookup, Recipe.CODEC, recipe, recipes.json(key.identifier())));
                        if (advancement != null)
                            writes.add(DataProvider.saveStable(cache, lookup, Advancement.CODEC, advancement.value(), advancements.json(advancement.id())));
                    }

                    @Override
                    public void accept(ResourceKey<Recipe<?>> key, Recipe<?> recipe, AdvancementHolder advancement, ICondition... conditions) {
                        // The game's NeoForge output writes the conditions into the recipe JSON;
                        // this stub rejects any recipe that has a condition.
                        if (conditions.length > 0) throw new UnsupportedOperationException("Load conditions are not written: " + key.identifier());
                        accept(key, recipe, advancement);
                    }

                    @Override
                    public Advancement.Builder advancement() {
                        return Advancement.Builder.recipeAdvancement().parent(Identifier.withDefaultNamespace("recipes/root"));
                    }

                    @Override
                    public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key) {
                        return lookup.lookupOrThrow(key);
                    }

                    @Override
                    public <S> Stream<Holder.Reference<S>> listContextElements(ResourceKey<? extends Registry<? extends S>> key) {
                        return lookup.<S>lookupOrThrow(key).listElements();
                    }
                }).buildRecipes();
                return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
            });
        }
    }
}

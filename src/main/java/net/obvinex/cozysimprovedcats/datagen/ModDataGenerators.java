/*
 * A single static handler on the client gather event registers all of the mod's generated data.
 * The handler first adds advancements as datapack registry objects. It then adds a model provider,
 * a recipe provider, a block loot table provider, an item tag provider and a target data provider,
 * each built from the run's output. Bed models and bed recipes are delegated to ColoredBedModels
 * and ColoredBedRecipes.
 */
package net.obvinex.cozysimprovedcats.datagen;

import java.util.List;
import java.util.Set;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * Starts the data providers in the data run. Client data is gathered, because the bed models are
 * client files; that run writes the server's data as well.
 */
@EventBusSubscriber(modid = CozysImprovedCats.MOD_ID)
public final class ModDataGenerators {
    private ModDataGenerators() {}

    @SubscribeEvent
    public static void gatherData(GatherDataEvent.Client event) {
        // ModAdvancementsProvider.generate runs as the bootstrap of the advancement registry,
        // using the bootstrap context the builder passes in.
        event.createDatapackRegistryObjects(new RegistrySetBuilder()
                .add(Registries.ADVANCEMENT, context -> new ModAdvancementsProvider(context).generate()));
        event.createProvider(output -> new ModelProvider(output, "cozys-improved-cats") {
            @Override
            protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {
                // Only colored bed models are produced; the generators' three outputs and
                // plainVariant are handed to ColoredBedModels, which writes through them.
                ColoredBedModels.generate(blockModels.blockStateOutput, blockModels.itemModelOutput, blockModels.modelOutput,
                        BlockModelGenerators::plainVariant);
            }
        });
        // The Runner supplies the registry lookup and recipe output, and createRecipeProvider is
        // where the actual recipe provider is built.
        event.createProvider((output, registries) -> new RecipeProvider.Runner(output, registries) {
            @Override
            protected RecipeProvider createRecipeProvider(HolderLookup.Provider lookup, RecipeOutput recipes) {
                return new RecipeProvider(lookup, recipes) {
                    @Override
                    protected void buildRecipes() {
                        ColoredBedRecipes.generate(this.output);
                    }
                };
            }

            @Override
            public String getName() {
                return "Cat bed recipes";
            }
        });
        // There are no required tables, and the one sub-provider, ModBlockLootProvider, runs with
        // the block loot context.
        event.createProvider((output, registries) -> new LootTableProvider(output, Set.of(),
                List.of(new LootTableProvider.SubProviderEntry(ModBlockLootProvider::new, LootContextParamSets.BLOCK)), registries));
        event.createProvider(ModItemTagsProvider::new);
        // The smelting recipes take their experience and time from the config values marked
        // "datagen only".
        event.createProvider(output -> new TargetDataProvider(output.getOutputFolder()));
    }
}

// Stand-in for net.minecraft.client.data.models.ModelProvider (Minecraft, with NeoForge's mod id): only what the mod calls.
package net.minecraft.client.data.models;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;

/**
 * Writes a mod's block-state files ({@code assets/<ns>/blockstates/}), item model definitions ({@code assets/<ns>/items/})
 * and models ({@code assets/<ns>/models/}); a block, item or model given twice stops the run.
 */
public abstract class ModelProvider implements DataProvider {
    private final PackOutput.PathProvider blockStates;
    private final PackOutput.PathProvider items;
    private final PackOutput.PathProvider models;
    private final String modId;

    protected ModelProvider(PackOutput output, String modId) {
        this.blockStates = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        this.items = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "items");
        this.models = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
        this.modId = modId;
    }

    protected abstract void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels);

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Only the files that registerModels hands over are written here; Minecraft's provider
        // also fills in definitions for block items left without one and stops the run if a block
        // or item has no block-state file or model definition (in NeoForge, for the mod's
        // namespace only).
        Map<Path, JsonElement> files = new LinkedHashMap<>();
        ItemModelOutput itemOutput = (item, model) -> {
            JsonObject definition = new JsonObject();
            definition.add("model", model.toJson());
            add(files, items.json(BuiltInRegistries.ITEM.getKey(item)), definition);
        };
        BiConsumer<Identifier, ModelInstance> modelOutput = (id, model) -> add(files, models.json(id), model.get());
        registerModels(new BlockModelGenerators(generator -> add(files, blockStates.json(BuiltInRegistries.BLOCK.getKey(generator.block())),
                generator.create()), itemOutput, modelOutput), new ItemModelGenerators(itemOutput, modelOutput));
        List<CompletableFuture<?>> writes = new ArrayList<>();
        files.forEach((path, json) -> writes.add(DataProvider.saveStable(cache, json, path)));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    private static void add(Map<Path, JsonElement> files, Path path, JsonElement json) {
        if (files.putIfAbsent(path, json) != null) throw new IllegalStateException("Duplicate model definition " + path);
    }

    @Override
    public String getName() {
        return "Model Definitions - " + modId;
    }
}

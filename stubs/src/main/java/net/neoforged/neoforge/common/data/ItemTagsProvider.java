// Stand-in for net.neoforged.neoforge.common.data.ItemTagsProvider (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Generates item tag files ({@code data/<ns>/tags/item/<path>.json}). */
public abstract class ItemTagsProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final String modId;
    private final Map<TagKey<Item>, List<ResourceKey<Item>>> builders = new LinkedHashMap<>();

    protected ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.output = output;
        this.lookupProvider = lookupProvider;
        this.modId = modId;
    }

    protected abstract void addTags(HolderLookup.Provider registries);

    protected TagAppender<Item> tag(TagKey<Item> tag) {
        return new TagAppender<>(builders.computeIfAbsent(tag, ignored -> new ArrayList<>()));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return lookupProvider.thenCompose(registries -> {
            builders.clear();
            addTags(registries);
            List<CompletableFuture<?>> writes = new ArrayList<>();
            builders.forEach((tag, entries) -> {
                JsonArray values = new JsonArray();
                // Entries are written as given, with no check that each item exists. The game's
                // tag provider fails the run for a required reference it cannot resolve.
                entries.forEach(entry -> values.add(new JsonPrimitive(entry.identifier().toString())));
                JsonObject json = new JsonObject();
                json.add("values", values);
                Path path = output.getOutputFolder().resolve("data").resolve(tag.location().getNamespace()).resolve("tags/item")
                        .resolve(tag.location().getPath() + ".json");
                writes.add(DataProvider.saveStable(cache, json, path));
            });
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() {
        return "Item Tags: " + modId;
    }
}

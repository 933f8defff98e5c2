// Stand-in for net.neoforged.neoforge.common.loot.LootModifierManager (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common.loot;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The global loot modifiers in effect, read from the data packs when the server starts. */
public final class LootModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootModifierManager.class);
    private static final String DIRECTORY = "loot_modifiers";
    private static final Identifier INDEX = Identifier.fromNamespaceAndPath("neoforge", DIRECTORY + "/global_loot_modifiers.json");
    private static final List<IGlobalLootModifier> MODIFIERS = new ArrayList<>();

    private LootModifierManager() {
    }

    /**
     * Each pack's {@code data/neoforge/loot_modifiers/global_loot_modifiers.json} ({@code replace}, {@code entries}) names
     * modifiers in order; each named one is read from {@code data/<namespace>/loot_modifiers/<path>.json}. A file that
     * cannot be read is left out, with an error.
     */
    public static void load(MultiPackResourceManager resources, HolderLookup.Provider registries) {
        Map<Identifier, List<Resource>> files = resources.listResourceStacks(DIRECTORY, file -> file.getPath().endsWith(".json"));
        List<Identifier> entries = new ArrayList<>();
        for (Resource index : files.getOrDefault(INDEX, List.of())) {
            // An index that cannot be read or is not a JSON object throws out of load here, and
            // nothing is loaded. The library's manager logs such a pack's list and goes on with
            // the others.
            JsonObject list = parse(index).getAsJsonObject();
            if (list.has("replace") && list.get("replace").getAsBoolean()) entries.clear();
            for (JsonElement entry : list.getAsJsonArray("entries")) {
                Identifier id = Identifier.parse(entry.getAsString());
                entries.remove(id);
                entries.add(id);
            }
        }
        List<IGlobalLootModifier> modifiers = new ArrayList<>();
        for (Identifier id : entries) {
            List<Resource> file = files.get(id.withPath(DIRECTORY + "/" + id.getPath() + ".json"));
            if (file == null) {
                LOGGER.warn("Could not find loot modifier file {}", id);
                continue;
            }
            DataResult<IGlobalLootModifier> modifier = IGlobalLootModifier.DIRECT_CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, registries),
                    parse(file.getLast()));
            modifier.error().ifPresentOrElse(error -> LOGGER.warn("Could not decode loot modifier {}: {}", id, error.message()),
                    () -> modifiers.add(modifier.getOrThrow()));
        }
        setModifiers(modifiers);
    }

    private static JsonElement parse(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static void setModifiers(List<IGlobalLootModifier> modifiers) {
        MODIFIERS.clear();
        MODIFIERS.addAll(modifiers);
        MODIFIERS.sort(Comparator.comparingInt(IGlobalLootModifier::priority));
    }

    /** Runs every modifier over the generated loot, in priority order. */
    public static ObjectArrayList<ItemStack> modify(ObjectArrayList<ItemStack> generated, LootContext context) {
        for (IGlobalLootModifier modifier : MODIFIERS) generated = modifier.apply(generated, context);
        return generated;
    }
}

// Stand-in for net.minecraft.tags.TagLoader (Minecraft): loads the data packs' tag files into the registries at server start.
package net.minecraft.tags;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads {@code data/<namespace>/tags/<registry>/<path>.json}, {@code {"replace": bool, "values": [id or "#tag", ...]}},
 * of every pack in order on top of the tags bound in code (the vanilla pack), and binds the result into each registry.
 * {@code replace} drops what earlier packs put in the tag. A tag naming an element or tag that does not exist is not
 * loaded, with an error, as in the game.
 */
public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);

    private TagLoader() {
    }

    public static void loadTagsForExistingRegistries(MultiPackResourceManager resources, RegistryAccess registries) {
        registries.listRegistryKeys().forEach(key -> registries.lookup(key).ifPresent(registry -> {
            if (registry instanceof MappedRegistry<?> mapped) load(resources, mapped);
        }));
    }

    private static <T> void load(MultiPackResourceManager resources, MappedRegistry<T> registry) {
        String directory = "tags/" + registry.key().identifier().getPath();
        Map<Identifier, List<String>> entries = new LinkedHashMap<>();
        registry.getTagsBoundInCode().forEach((tag, values) -> entries.put(tag.location(),
                new ArrayList<>(values.stream().map(value -> value.unwrapKey().orElseThrow().identifier().toString()).toList())));
        resources.listResourceStacks(directory, file -> file.getPath().endsWith(".json")).forEach((file, stack) -> {
            Identifier tag = file.withPath(file.getPath().substring(directory.length() + 1, file.getPath().length() - ".json".length()));
            for (Resource resource : stack) {
                try (Reader reader = resource.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    List<String> values = entries.computeIfAbsent(tag, ignored -> new ArrayList<>());
                    if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                    for (JsonElement value : json.getAsJsonArray("values")) values.add(value.getAsString());
                } catch (Exception exception) {
                    LOGGER.error("Couldn't read tag list {} from {} in data pack {}", tag, file, resource.source().location().id(), exception);
                }
            }
        });
        Map<Identifier, List<Holder<T>>> resolved = new HashMap<>();
        Map<TagKey<T>, List<Holder<T>>> bound = new LinkedHashMap<>();
        for (Identifier tag : entries.keySet()) {
            List<Holder<T>> values = resolve(registry, entries, tag, resolved);
            if (values != null) bound.put(TagKey.create(registry.key(), tag), values);
        }
        registry.bindTags(bound);
    }

    /** The tag's elements, following {@code #tag} entries; null when an entry is missing (or the tags loop). */
    private static <T> List<Holder<T>> resolve(MappedRegistry<T> registry, Map<Identifier, List<String>> entries, Identifier tag,
            Map<Identifier, List<Holder<T>>> resolved) {
        if (resolved.containsKey(tag)) return resolved.get(tag);
        resolved.put(tag, null);
        Set<Holder<T>> values = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (String entry : entries.get(tag)) {
            Identifier id = Identifier.tryParse(entry.startsWith("#") ? entry.substring(1) : entry);
            if (id != null && entry.startsWith("#")) {
                List<Holder<T>> referenced = entries.containsKey(id) ? resolve(registry, entries, id, resolved) : null;
                if (referenced != null) values.addAll(referenced);
                else missing.add(entry);
            } else {
                Optional<Holder.Reference<T>> element = id == null ? Optional.empty() : registry.get(id);
                if (element.isPresent()) values.add(element.get());
                else missing.add(entry);
            }
        }
        if (!missing.isEmpty()) {
            LOGGER.error("Couldn't load tag {} as it is missing following references: {}", tag, String.join(", ", missing));
            return null;
        }
        resolved.put(tag, List.copyOf(values));
        return resolved.get(tag);
    }
}

// Stand-in for net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener (Minecraft): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.Reader;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.Identifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads the JSON files of one kind from the data packs. */
public final class SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);

    private SimpleJsonResourceReloadListener() {
    }

    /**
     * Every {@code data/<namespace>/<directory>/<path>.json} read with the codec, as {@code <namespace>:<path>}; the last
     * pack's file of an id wins. A file that cannot be read is left out, with an error, as in the game.
     */
    public static <T> void scanDirectory(MultiPackResourceManager resources, String directory, DynamicOps<JsonElement> ops, Codec<T> codec,
            Map<Identifier, T> output) {
        resources.listResourceStacks(directory, file -> file.getPath().endsWith(".json")).forEach((file, stack) -> {
            Identifier id = file.withPath(file.getPath().substring(directory.length() + 1, file.getPath().length() - ".json".length()));
            Resource resource = stack.getLast();
            try (Reader reader = resource.openAsReader()) {
                DataResult<T> result = codec.parse(ops, JsonParser.parseReader(reader));
                result.error().ifPresentOrElse(error -> LOGGER.error("Couldn't parse data file '{}' from '{}': {}", id, file, error.message()),
                        () -> output.put(id, result.getOrThrow()));
            } catch (Exception exception) {
                LOGGER.error("Couldn't parse data file '{}' from '{}'", id, file, exception);
            }
        });
    }
}

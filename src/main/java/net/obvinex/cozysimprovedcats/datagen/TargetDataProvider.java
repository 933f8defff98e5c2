/*
 * Copies every .json file found under a template directory into the output path and keeps the
 * relative layout. Smelting and blasting recipes get their experience and cooking time from
 * ModConfig on the way through. Files go in sorted order, and run returns one future that
 * completes once every save has finished.
 */
package net.obvinex.cozysimprovedcats.datagen;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;

public final class TargetDataProvider implements DataProvider {
    private final Path output;

    public TargetDataProvider(Path output) { this.output = output; }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // The system property overrides the default, which is relative and so resolves against the
        // process working directory. Normalizing folds any ".." segments before the directory
        // check.
        Path templates = Path.of(System.getProperty("cozycats.datagen.templates", "../src/datagen/templates")).toAbsolutePath().normalize();
        // Fails at once instead of quietly producing no output.
        if (!Files.isDirectory(templates)) {
            throw new IllegalStateException("Missing native datagen templates: " + templates);
        }
        List<CompletableFuture<?>> writes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(templates)) {
            // Files.walk also yields directories, and the name filter drops them. Sorting keeps
            // the write order the same from one run to the next.
            for (Path file : files.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
                // A template whose top level is not a JSON object throws here and aborts the whole
                // run.
                JsonObject json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("type") && (json.get("type").getAsString().equals("minecraft:smelting") || json.get("type").getAsString().equals("minecraft:blasting"))) {
                    json.addProperty("experience", ModConfig.INSTANCE.ancientFish.experienceForSmeltingAncientFish);
                    int time = ModConfig.INSTANCE.ancientFish.ticksToSmeltAncientFish;
                    // Blasting takes half the configured time by integer division. For example,
                    // 200 gives 100 and 201 also gives 100.
                    json.addProperty("cookingtime", json.get("type").getAsString().equals("minecraft:blasting") ? time / 2 : time);
                }
                // Relativizing against the template root mirrors subfolders.
                // templates/data/x/recipes/a.json is written to output/data/x/recipes/a.json.
                writes.add(DataProvider.saveStable(cache, json, output.resolve(templates.relativize(file))));
            }
        } catch (IOException failure) {
            // This also covers read failures inside the loop, because readString is within the try
            // block.
            throw new IllegalStateException("Unable to read native datagen templates", failure);
        }
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() { return "Cozy Cats native resources"; }
}

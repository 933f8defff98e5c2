/*
 * Runs the data generator in a separate process that writes into a temporary folder, and compares
 * its output with the shipped generated resources. TEMPLATES passes the absolute path of the
 * templates folder to both runs as a system property. The first run must reproduce exactly the
 * shipped relative file list and every file's text. The second run writes a config with changed
 * smelting values and reads the generated ancient salmon recipe.
 */
package net.obvinex.cozysimprovedcats.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 66: the data run, started as the README says, writes the files the mod ships. */
class DataRunTest {
    static final Path SHIPPED = Path.of("src/generated/resources");
    static final String TEMPLATES = "-Dcozycats.datagen.templates=" + Path.of("src/datagen/templates").toAbsolutePath();

    @Test
    void theDataRunRegeneratesExactlyTheShippedFiles(@TempDir Path folder) throws IOException {
        Path output = folder.resolve("generated");
        // Only this run sets the defaults property. The smelting run leaves it out, and its output
        // follows the config written into its folder.
        GameFixture.Run run = GameFixture.launch(folder, "", List.of("-Dcozycats.datagen.defaults=true", TEMPLATES), false,
                "net.minecraft.client.data.Main", "--output", output.toString());
        assertEquals(0, run.exitCode(), run.errors());
        List<String> shipped = files(SHIPPED);
        assertEquals(shipped, files(output));
        // Each file's text is compared with its relative path as the failure message.
        for (String file : shipped) assertEquals(Files.readString(SHIPPED.resolve(file)), Files.readString(output.resolve(file)), file);
    }

    @Test
    void theSmeltingRecipesTakeTheConfiguredExperienceAndTime(@TempDir Path folder) throws IOException {
        String defaults = Files.readString(GameFixture.gameDir().resolve("config").resolve(ModConfig.FILE_NAME));
        Files.createDirectories(folder.resolve("config"));
        // Experience drops from 1.0 to 0.5 and smelting time from 200 to 120 ticks. The recipe
        // must show 0.5 and 120.
        Files.writeString(folder.resolve("config").resolve(ModConfig.FILE_NAME), defaults
                .replace("\nexperienceForSmeltingAncientFish = 1.0\n", "\nexperienceForSmeltingAncientFish = 0.5\n")
                .replace("\nticksToSmeltAncientFish = 200\n", "\nticksToSmeltAncientFish = 120\n"));
        Path output = folder.resolve("generated");
        GameFixture.Run run = GameFixture.launch(folder, "", List.of(TEMPLATES), false, "net.minecraft.client.data.Main", "--output", output.toString());
        assertEquals(0, run.exitCode(), run.errors());
        JsonObject recipe = JsonParser.parseString(Files.readString(output.resolve("data/cozys-improved-cats/recipe/ancient_cooked_salmon.json")))
                .getAsJsonObject();
        assertEquals(0.5F, recipe.get("experience").getAsFloat());
        assertEquals(120, recipe.get("cookingtime").getAsInt());
        assertEquals("cozys-improved-cats:ancient_salmon", recipe.get("ingredient").getAsString());
    }

    private static List<String> files(Path root) throws IOException {
        // Walks the tree recursively, keeps regular files only, and sorts their paths relative to
        // the root, so both lists compare regardless of walk order or folder location.
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile).map(file -> root.relativize(file).toString()).sorted().toList();
        }
    }
}

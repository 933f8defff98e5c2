/*
 * Tests ModConfig's storage in a fresh temporary directory for each test; initialize points
 * ModConfig at that directory first. The tests cover writing defaults when the file is missing, a
 * save-then-reload round trip, refusal of bad files, and migration of older versions. On a bad
 * file, reload returns false and keeps the live instance, while load throws IllegalStateException.
 * Settings are compared through their GSON JSON form, which checks every field in one assertion.
 */
package net.obvinex.cozysimprovedcats.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigStoreTest {
    @TempDir
    Path directory;
    Path file;

    @BeforeEach
    void initialize() {
        ModConfig.initialize(directory);
        file = directory.resolve(ModConfig.FILE_NAME);
    }

    @Test
    void writesDefaultsWhenMissingAndReadsBackWhatWasSaved() throws IOException {
        ModConfig.load();

        String written = Files.readString(file);
        // The written file begins with configVersion 6 and then the trading table. Section headers
        // such as [notifications] and [genderClassChances.maleChances] are checked by name.
        assertTrue(written.startsWith("configVersion = 6\n\n[trading]\nancientCodEmeraldCost = 3\n"), written);
        assertTrue(written.contains("\n[notifications]\ncatRevivedNotif = true\n"), written);
        assertTrue(written.contains("\n[genderClassChances.maleChances]\nlucky = 0.05\n"), written);
        assertEquals(ModConfig.GSON.toJson(new ModConfig()), ModConfig.GSON.toJson(ModConfig.INSTANCE));

        ModConfig candidate = ModConfig.copyOf(ModConfig.INSTANCE);
        // 9,000,000,000 is above the int maximum of 2,147,483,647, so the round trip shows this
        // field keeps a long value through the file.
        candidate.misc.secondsToInteract = 9_000_000_000L;
        candidate.notifs.catRevivedNotif = false;
        candidate.behavior.emoteChance = 0.0003f;
        candidate.hunger.sleepingMultiplier = 0.3;
        candidate.genderClassChances.maleChances.put("naiad", 0.15f);
        ModConfig.saveAndPublish(candidate);
        // INSTANCE is reset to defaults before reload, so the comparison that follows proves the
        // values came back from the file.
        ModConfig.INSTANCE = new ModConfig();

        assertTrue(ModConfig.reload());
        assertEquals(ModConfig.GSON.toJson(candidate), ModConfig.GSON.toJson(ModConfig.INSTANCE));
        assertTrue(Files.readString(file).contains("\n[notifications]\ncatRevivedNotif = false\n"));
    }

    @Test
    void refusedFilesAreKeptAndTheLastWorkingSettingsStay() throws IOException {
        ModConfig.load();
        ModConfig working = ModConfig.INSTANCE;
        // Each of these is refused: a missing value, a string for a number, a fraction for an
        // integer, a roaming radius of 5, and a comment of 1,048,576 characters.
        String[] refused = {
                "[misc]\ntameChance = ",
                "[misc]\ntameChance = \"often\"\n",
                "[misc]\ntameChance = 2.5\n",
                "[homes]\nmaxRoamingRadius = 5\n",
                "# " + "x".repeat(1_048_576) + "\n"};
        for (String content : refused) {
            Files.writeString(file, content);

            assertFalse(ModConfig.reload(), content);
            assertSame(working, ModConfig.INSTANCE);
            // load refuses the same content by throwing, and the file is left exactly as written.
            IllegalStateException stopped = assertThrows(IllegalStateException.class, ModConfig::load);
            assertTrue(stopped.getMessage().endsWith("original file retained"));
            assertEquals(content, Files.readString(file));
        }

        // The file is replaced by a symbolic link to a valid file elsewhere. reload refuses it,
        // and the link is left in place.
        Path elsewhere = Files.writeString(directory.resolve("elsewhere.toml"), "[misc]\ntameChance = 3\n");
        Files.delete(file);
        Files.createSymbolicLink(file, elsewhere);
        assertFalse(ModConfig.reload());
        assertSame(working, ModConfig.INSTANCE);
        assertTrue(Files.isSymbolicLink(file));
    }

    @Test
    void olderVersionsAreMigratedWithoutRewritingTheFile() throws IOException {
        // Version 5 carries the chance for naiad in a legacy [classes] field.
        String older = "configVersion = 5\n[classes]\nmaleChanceForNaiad = 0.4\n[homes]\nmaxRoamingRadius = 16\n";
        Files.writeString(file, older);

        ModConfig.load();

        assertEquals(ModConfig.CURRENT_VERSION, ModConfig.INSTANCE.configVersion);
        // The legacy field overrides the default table; one the file leaves out keeps the table's value.
        assertEquals(0.4f, ModConfig.INSTANCE.genderClassChances.maleChances.get("naiad"));
        // guardian is absent from the older file, so it keeps the default table's 0.35.
        assertEquals(0.35f, ModConfig.INSTANCE.genderClassChances.maleChances.get("guardian"));
        assertEquals(16, ModConfig.INSTANCE.homes.maxRoamingRadius);
        // The migration happens only in memory; the file's bytes stay as written.
        assertArrayEquals(older.getBytes(), Files.readAllBytes(file));

        // A current file's tables are taken as written; the legacy fields no longer feed them.
        Files.writeString(file, older.replace("configVersion = 5", "configVersion = 6"));
        ModConfig.load();
        // At version 6 the legacy 0.4 is ignored, and naiad keeps the table's 0.25.
        assertEquals(0.25f, ModConfig.INSTANCE.genderClassChances.maleChances.get("naiad"));
    }
}

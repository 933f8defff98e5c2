/*
 * Tests the config file in the game directory's config folder in three situations: at start-up,
 * while a world is open, and on an operator's command. readDefaults keeps the file's text once,
 * and restore writes it back and reloads after every test, so each test starts from the default
 * settings. The start-up test launches separate processes in a temporary folder; the others edit
 * the file in place and then tick the world or send the reload command. Edits replace the exact
 * line "tameChance = 2", so they depend on that line being present in the defaults.
 */
package net.obvinex.cozysimprovedcats.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 5, 6 and 7: the config file at start-up, while a world is open, and on an operator's command. */
public class ConfigJobsTest extends GameFixture.SharedWorld {
    static Path file;
    static String defaults;

    @BeforeAll
    static void readDefaults() throws IOException {
        file = GameFixture.gameDir().resolve("config").resolve(ModConfig.FILE_NAME);
        defaults = Files.readString(file);
    }

    @AfterEach
    void restore() throws IOException {
        Files.writeString(file, defaults);
        ModConfig.reload();
    }

    @Test
    void startCreatesTheFileReadsAChangedOneAndStopsOnAMalformedOne(@TempDir Path folder) throws IOException {
        // "stop" on standard input ends the server once it has started. The file it creates must
        // match the default text exactly.
        assertEquals(0, GameFixture.launch(folder, "stop\n", false, "net.minecraft.server.Main").exitCode());
        Path created = folder.resolve("config").resolve(ModConfig.FILE_NAME);
        assertEquals(defaults, Files.readString(created));

        Files.writeString(created, defaults.replace("\ntameChance = 2\n", "\ntameChance = 7\n"));
        // This launch runs this class's main rather than the server, and its only output is the
        // tameChance value read from the edited file.
        assertEquals("7", GameFixture.launch(folder, "", true, ConfigJobsTest.class.getName()).output().strip());

        // The value after the equals sign is missing. The server must exit with a nonzero code,
        // report the refusal on its error stream, and leave the file exactly as written.
        String malformed = "[misc]\ntameChance = ";
        Files.writeString(created, malformed);
        GameFixture.Run refused = GameFixture.launch(folder, "stop\n", false, "net.minecraft.server.Main");
        assertNotEquals(0, refused.exitCode());
        assertTrue(refused.errors().contains("configuration; original file retained"), refused.errors());
        assertEquals(malformed, Files.readString(created));
    }

    /** The start in {@link #startCreatesTheFileReadsAChangedOneAndStopsOnAMalformedOne}: a new JVM loads the mods and tells the setting. */
    public static void main(String[] args) {
        // Loads the mods for the client side without starting a server, which is enough to read
        // the config.
        ModLoader.load(Dist.CLIENT);
        System.out.println(ModConfig.INSTANCE.misc.tameChance);
    }

    @Test
    void anEditedFileIsPickedUpWithinTwentyTicksAndAnInvalidOneKeepsTheLastSettings() throws IOException {
        Files.writeString(file, defaults.replace("\ntameChance = 2\n", "\ntameChance = 9\n"));
        // Twenty ticks is the window the test name gives for noticing an edited file.
        game.tick(20);
        assertEquals(9, ModConfig.INSTANCE.misc.tameChance);

        Files.writeString(file, defaults.replace("\ntameChance = 2\n", "\ntameChance = \"often\"\n"));
        // The error stream is redirected to capture the rejection log, then restored in finally so
        // later output is not lost.
        PrintStream errors = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            game.tick(20);
        } finally {
            System.setErr(errors);
        }
        // A string where a number belongs is rejected, so the 9 read earlier stays.
        assertEquals(9, ModConfig.INSTANCE.misc.tameChance);
        assertTrue(log.toString().contains("Config reload rejected; keeping the last working configuration"), log.toString());
    }

    @Test
    void operatorsReloadOthersHaveNoSuchCommandAndABadFileFails() throws IOException {
        Files.writeString(file, defaults.replace("\ntameChance = 2\n", "\ntameChance = 5\n"));
        // The fixture's own command source is allowed the reload. It gets the reload_config key,
        // and the new value 5 is live.
        assertEquals(1, game.command("/reloadcozycatsconfig"));
        assertEquals("command.cozys-improved-cats.reload_config", game.lastMessage());
        assertEquals(5, ModConfig.INSTANCE.misc.tameChance);

        // A guest joined through the overload taking false gets an "Unknown command" reply rather
        // than a refusal message.
        ServerPlayer guest = game.join("Guest", false);
        assertEquals(0, game.command(guest, "/reloadcozycatsconfig"));
        assertTrue(GameFixture.lastMessage(guest).startsWith("Unknown command"), GameFixture.lastMessage(guest));

        // A truncated file makes the command return 0 with a plain-text failure message, and 5
        // stays live.
        Files.writeString(file, "[misc]\ntameChance = ");
        assertEquals(0, game.command("/reloadcozycatsconfig"));
        assertEquals("Cozy Cats config reload failed; previous settings retained. See server log.", game.lastMessage());
        assertEquals(5, ModConfig.INSTANCE.misc.tameChance);
    }
}

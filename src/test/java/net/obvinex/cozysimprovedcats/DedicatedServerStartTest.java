/*
 * Launches the dedicated server twice in a new JVM, in the same temporary folder, typing console
 * commands at its standard input. The first run checks each command's reply line, in order. It
 * then checks that stopping the server left only the config file and the saved world in the
 * folder. The second run kills the cat that the first run summoned, which only succeeds if that
 * cat was saved and then loaded again.
 */
package net.obvinex.cozysimprovedcats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The README's start command: the dedicated server with the mod loaded, driven from its console (jobs 1, 2, 4, 7, 76). */
class DedicatedServerStartTest {
    @Test
    void consoleCommandsReachTheModAndStopSavesTheWorld(@TempDir Path folder) throws IOException {
        // The input ends with stop, so the server saves and the process can exit. Passing false
        // keeps the test classes off the class path.
        GameFixture.Run first = GameFixture.launch(folder, """
                reloadcozycatsconfig
                /cozycats uninstall status
                cozycats uninstall preview
                cozycats uninstall start
                summon cozys-improved-cats:improved_cat 2 -60 2
                stop
                """, false, "net.minecraft.server.Main");
        assertEquals(0, first.exitCode(), first.errors());
        // The test relies on each command printing exactly one line in order, so replies.get(n) is
        // the reply to the n-th command.
        List<String> replies = first.output().lines().toList();
        assertEquals("command.cozys-improved-cats.reload_config", replies.get(0));
        assertTrue(replies.get(1).startsWith("Cozy Cats uninstall status: 0 living tamed Improved Cats currently loaded"), replies.get(1));
        assertTrue(replies.get(2).startsWith("Cozy Cats uninstall preview: 0 living tamed Improved Cats currently loaded"), replies.get(2));
        // The uninstall itself is refused because the server has the world open.
        assertTrue(replies.get(3).startsWith("Uninstall start must run while the world is closed"), replies.get(3));
        assertEquals("Summoned new entity.cozys-improved-cats.improved_cat", replies.get(4));
        assertTrue(Files.isRegularFile(folder.resolve("config/cozys_improved_cats-common.toml")));
        // The cat at x=2, z=2 lies in chunk (0, 0) of region (0, 0), so stopping must have written
        // this entity region file.
        assertTrue(Files.isRegularFile(folder.resolve("world/dimensions/minecraft/overworld/entities/r.0.0.mca")));
        try (Stream<Path> files = Files.list(folder)) {
            assertEquals(List.of("config", "world"), files.map(file -> file.getFileName().toString()).sorted().toList());
        }

        // A second launch in the same working folder reopens the world the first run saved.
        GameFixture.Run second = GameFixture.launch(folder, "kill @e[type=cozys-improved-cats:improved_cat]\nstop\n", false,
                "net.minecraft.server.Main");
        assertEquals(0, second.exitCode(), second.errors());
        assertEquals("Killed entity.cozys-improved-cats.improved_cat", second.output().lines().findFirst().orElse(null));
    }
}

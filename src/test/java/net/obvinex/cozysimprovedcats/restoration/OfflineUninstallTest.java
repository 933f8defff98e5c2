/*
 * Runs the dedicated server as a separate process with the uninstall's system properties, then
 * checks the saved world. The first test builds a world with two tamed improved cats and one
 * untamed one and runs the start operation. It then reads the region files, level.dat and the
 * progress journal to confirm three things: only the tamed cats became minecraft:cat with their
 * owner kept, the mod's datapack is disabled, and the journal holds the entity chunk as it was.
 * After that it reopens the world in-process. The second test covers refusals: a status run with a
 * port argument, a relative world path and a leftover fence file.
 */
package net.obvinex.cozysimprovedcats.restoration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.level.ChunkPos;
import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.compat.ForeignCatData;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 74 and 75: the dedicated server started with the offline uninstall's system properties, as a user runs it. */
class OfflineUninstallTest {
    /**
     * These are the prefixes of the -D arguments, built from TamedCatUninstall's property names;
     * the test appends a value such as start or status.
     */
    private static final String OPERATION = "-D" + TamedCatUninstall.OPERATION + "=";
    private static final String WORLD = "-D" + TamedCatUninstall.WORLD + "=";

    /**
     * Launches net.minecraft.server.Main in a child process through the fixture and feeds stop on
     * standard input, so a server that does start shuts down; the extra arguments follow the main
     * class.
     */
    private static GameFixture.Run server(Path folder, List<String> properties, String... arguments) {
        return GameFixture.launch(folder, "stop\n", properties, false,
                Stream.concat(Stream.of("net.minecraft.server.Main"), Stream.of(arguments)).toArray(String[]::new));
    }

    /**
     * Reads a gzip-compressed NBT file with an accounter whose limit is Long.MAX_VALUE.
     */
    private static CompoundTag read(Path file) throws IOException {
        return NbtIo.readCompressed(file, NbtAccounter.create(Long.MAX_VALUE));
    }

    /**
     * Returns the first entry in folder whose name ends with the suffix; the listing stream is
     * closed by try-with-resources, and orElseThrow fails the test when nothing matches.
     */
    private static Path beside(Path folder, String ending) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            return files.filter(file -> file.getFileName().toString().endsWith(ending)).findFirst().orElseThrow();
        }
    }

    /**
     * Indexes saved entity tags by their UUID field; toMap throws on a duplicate UUID, and
     * orElseThrow throws on a tag without one.
     */
    private static Map<UUID, CompoundTag> byUuid(List<Tag> entities) {
        return entities.stream().map(CompoundTag.class::cast)
                .collect(Collectors.toMap(cat -> cat.read("UUID", UUIDUtil.CODEC).orElseThrow(), Function.identity()));
    }

    @Test
    void tamedImprovedCatsInTheRegionFilesBecomeVanillaCatsWithAJournalAndBackup(@TempDir Path folder) throws IOException {
        Path world = folder.resolve("world");
        UUID owner, tom, kit, wild;
        // The fixture is closed before the server runs, so the world is saved and no longer held
        // by this process.
        try (GameFixture game = GameFixture.open(world)) {
            owner = game.player().getUUID();
            ImprovedCatEntity first = game.tamedCat(game.player(), 3, 3);
            first.setCustomName(Component.literal("Tom"));
            // This key belongs to no part of the mod, and the test checks it after conversion to
            // show that unrelated data survives.
            first.getPersistentData().putString("other_mod", "kept");
            ImprovedCatEntity second = game.tamedCat(game.player(), 5, 3);
            second.setCustomName(Component.literal("Kit"));
            ImprovedCatEntity untamed = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, game.level());
            untamed.setPos(7, 0, 3);
            game.level().addFreshEntity(untamed);
            tom = first.getUUID();
            kit = second.getUUID();
            wild = untamed.getUUID();
        }

        // Both exit code 0 and the verification line are required; run.errors() is the failure
        // message, so the server's output shows when an assertion fails.
        GameFixture.Run run = server(folder, List.of(OPERATION + "start", WORLD + world), "nogui");
        assertEquals(0, run.exitCode(), run.errors());
        assertTrue(run.errors().contains("COZYCATS_CAT_UNINSTALL saved tamed-cat conversion verified"), run.errors());

        // All three cats stand at x 3 to 7 and z 3, which is inside chunk (0, 0).
        Map<UUID, CompoundTag> saved = byUuid(GameFixture.savedChunk(world, "entities", new ChunkPos(0, 0)).getListOrEmpty("Entities"));
        for (UUID cat : List.of(tom, kit)) {
            assertEquals("minecraft:cat", saved.get(cat).getStringOr("id", ""));
            assertEquals(owner, saved.get(cat).read("Owner", UUIDUtil.CODEC).orElseThrow());
            // Converted cats lose the CozyCatsDataVersion key, while the untamed cat checked below
            // keeps the mod's entity id.
            assertFalse(saved.get(cat).contains("CozyCatsDataVersion"));
        }
        assertEquals("cozys-improved-cats:improved_cat", saved.get(wild).getStringOr("id", ""));
        // The path runs Data, then DataPacks, then Enabled; that list must no longer hold the
        // mod's datapack entry.
        assertFalse(read(world.resolve("level.dat")).getCompoundOrEmpty("Data").getCompoundOrEmpty("DataPacks")
                .getListOrEmpty("Enabled").contains(StringTag.valueOf("mod/cozys_improved_cats")));

        // The journal beside the world says complete and keeps each changed document's original: the backup.
        CompoundTag journal = read(beside(folder, ".nbt.progress"));
        // The journal is found by its .nbt.progress suffix, so the test needs no hashed file name
        // here.
        assertEquals("COMPLETE", journal.getStringOr("phase", ""));
        // This picks the change for an overworld entities document; its original tag must list all
        // three cats, each still with the improved_cat id.
        CompoundTag entities = journal.getListOrEmpty("changes").stream().map(CompoundTag.class::cast)
                .filter(change -> change.getStringOr("locator", "").startsWith("dimensions/minecraft/overworld/entities/"))
                .findFirst().orElseThrow().getCompoundOrEmpty("original");
        assertEquals(3, entities.getListOrEmpty("Entities").size());
        byUuid(entities.getListOrEmpty("Entities")).values()
                .forEach(cat -> assertEquals("cozys-improved-cats:improved_cat", cat.getStringOr("id", "")));
        // Once the conversion is complete, no name may end in .nbt and one must contain
        // .nbt.completed-; the file names are the failure message.
        try (Stream<Path> files = Files.list(folder)) {
            List<String> names = files.map(file -> file.getFileName().toString()).toList();
            assertTrue(names.stream().anyMatch(name -> name.contains(".nbt.completed-")), names.toString());
            assertFalse(names.stream().anyMatch(name -> name.endsWith(".nbt")), names.toString());
        }

        // Reopened with the mod, the cats stay vanilla (replacement is off for good) with their owners and names.
        try (GameFixture game = GameFixture.open(world)) {
            game.tick(1);
            Cat first = (Cat) game.level().getEntity(tom);
            // Comparing getClass with Cat.class, instead of using instanceof, rules out a subclass
            // such as ImprovedCatEntity.
            assertEquals(Cat.class, first.getClass());
            assertEquals(owner, first.getOwnerReference().getUUID());
            assertEquals("Tom", first.getCustomName().getString());
            assertEquals("kept", first.getPersistentData().getStringOr("other_mod", ""));
            // The converted cat also carries ForeignCatData's recovery key in its persistent data.
            assertTrue(first.getPersistentData().contains(ForeignCatData.RECOVERY_KEY));
            assertEquals("Kit", game.level().getEntity(kit).getCustomName().getString());
            assertTrue(game.level().getEntity(wild) instanceof ImprovedCatEntity);
            // The status command returns 1, and its last message reports the saved conversion as
            // complete.
            assertEquals(1, game.command("/cozycats uninstall status"));
            assertTrue(game.lastMessage().contains("Saved conversion is marked complete"), game.lastMessage());
        }
    }

    @Test
    void anUnfinishedConversionOrAnUnsupportedStartIsRefused(@TempDir Path folder) throws IOException, NoSuchAlgorithmException {
        // The world folder is created empty, and the last check relies on that.
        Path world = Files.createDirectory(folder.resolve("world"));
        // A status run given a --port argument exits with code 2 and prints a REFUSED state line.
        GameFixture.Run port = server(folder, List.of(OPERATION + "status", WORLD + world), "nogui", "--port", "25566");
        assertEquals(2, port.exitCode());
        assertTrue(port.errors().contains("COZYCATS_OFFLINE state=REFUSED"), port.errors());

        // A relative world path exits with code 2 and the absolute-world message; this run passes
        // no server arguments at all.
        GameFixture.Run relative = server(folder, List.of(OPERATION + "start", WORLD + "world"));
        assertEquals(2, relative.exitCode());
        assertTrue(relative.errors().contains("Existing absolute closed world required"), relative.errors());

        // The fence an unfinished conversion leaves beside the world, named by the SHA-256 of the world's path.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest(world.toRealPath().toString().getBytes(StandardCharsets.UTF_8)));
        // The hash covers the world's real path as UTF-8 bytes and is hex-encoded in lower case;
        // the file is created empty, so its presence alone must block the start.
        Files.createFile(folder.resolve(".cozycats-cat-uninstall-" + hash + ".nbt"));
        // This run gets no uninstall properties, so an ordinary server start must still fail on
        // the fence with a nonzero exit.
        GameFixture.Run fenced = server(folder, List.of());
        assertNotEquals(0, fenced.exitCode());
        assertTrue(fenced.errors().contains("Cat conversion is unfinished; close Minecraft and resume the original cat job before reopening"),
                fenced.errors());
        // The world folder must still be empty, which shows the blocked start wrote nothing into
        // it.
        try (Stream<Path> files = Files.list(world)) {
            assertEquals(0, files.count());
        }
    }
}

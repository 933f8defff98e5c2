/*
 * Builds a world whose pet table sits at the legacy data path with a chosen DataVersion, then
 * starts a game on it. With DataVersion 4671 the table is imported: the dead cat's record is found
 * in CatWorldState, and a COMPLETE receipt is written beside the current table. The legacy file
 * stays byte-for-byte unchanged. With DataVersion 4786 the launched server fails to start; the
 * legacy file stays in place, and no current table is written.
 */
package net.obvinex.cozysimprovedcats.restoration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 71: the pet tables an older version kept in the world's data folder, imported as the server starts. */
class PetTableImportTest {
    private static final String LEGACY = "data/cozys-improved-cats/pets.dat";
    private static final String CURRENT = "dimensions/minecraft/overworld/data/cozys-improved-cats/";

    private static CompoundTag read(Path file) throws IOException {
        return NbtIo.readCompressed(file, NbtAccounter.create(Long.MAX_VALUE));
    }

    /** A world whose pet table sits where an older version kept it, stamped with that version's DataVersion. */
    private static UUID legacyWorld(Path world, int dataVersion) throws IOException {
        UUID pet;
        try (GameFixture game = GameFixture.open(world)) {
            ImprovedCatEntity cat = game.tamedCat(game.player(), 3, 3);
            pet = cat.featureState().petId();
            // Killing the cat leaves its pet record in the table, and the import test later
            // expects that record in the DEAD phase.
            cat.kill(game.level());
        }
        // The table saved at the current overworld path is read back and deleted, so after the
        // move only the legacy copy exists.
        CompoundTag table = read(world.resolve(CURRENT + "pets.dat"));
        Files.delete(world.resolve(CURRENT + "pets.dat"));
        // The stamp goes both on the table root and on each pet snapshot's data, so both levels
        // carry the same DataVersion.
        table.putInt("DataVersion", dataVersion);
        for (Tag entry : table.getCompoundOrEmpty("data").getListOrEmpty("pets"))
            ((CompoundTag) entry).getCompoundOrEmpty("snapshot").getCompoundOrEmpty("data").putInt("DataVersion", dataVersion);
        // createDirectories does nothing for folders that already exist, so this is harmless when
        // the data folder is present.
        Files.createDirectories(world.resolve(LEGACY).getParent());
        NbtIo.writeCompressed(table, world.resolve(LEGACY));
        return pet;
    }

    @Test
    void aLegacyPetTableIsCopiedUnderTheOverworldWithACompleteReceiptBeforeTheWorldLoads(@TempDir Path world) throws IOException {
        UUID pet = legacyWorld(world, 4671);
        // The legacy bytes are captured before opening, so the check below can show that the
        // import copied the file without moving or rewriting it.
        byte[] legacy = Files.readAllBytes(world.resolve(LEGACY));
        try (GameFixture game = GameFixture.open(world)) {
            assertEquals(CatWorldState.Phase.DEAD, CatWorldState.get(game.level()).pet(pet).orElseThrow().phase());
        }
        assertEquals("COMPLETE", read(world.resolve(CURRENT + ".legacy-import-v1.nbt")).getStringOr("phase", ""));
        assertTrue(java.util.Arrays.equals(legacy, Files.readAllBytes(world.resolve(LEGACY))));
    }

    @Test
    void aPetTableOfAnUnreviewedVersionStopsTheStartAndStaysWhereItIs(@TempDir Path folder) throws IOException {
        // The world goes under folder/world, the dedicated server's default level folder.
        legacyWorld(folder.resolve("world"), 4786);
        GameFixture.Run run = GameFixture.launch(folder, "stop\n", false, "net.minecraft.server.Main");
        assertNotEquals(0, run.exitCode());
        assertTrue(run.errors().contains("Cozy pet SavedData import refused; original records retained."), run.errors());
        assertTrue(run.errors().contains("Unreviewed native pet SavedData source version: 4786"), run.errors());
        assertTrue(Files.exists(folder.resolve("world").resolve(LEGACY)));
        assertFalse(Files.exists(folder.resolve("world").resolve(CURRENT + "pets.dat")));
    }
}

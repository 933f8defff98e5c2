/*
 * Saves a world through the fixture and edits its stored entity chunk or pet ledger while the
 * world is closed. It then reopens the world and checks how the mod loads what it finds. The cases
 * are an unreadable cat-data version, a tamed cat missing its mod fields, and a CustomName that is
 * not valid text. Further cases cover chunks whose cats carry mismatched DataVersions, the same
 * refusal in the spawn chunk of a launched server, and a pet ledger with an unknown version.
 */
package net.obvinex.cozysimprovedcats.restoration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.classes.CatClasses;
import net.obvinex.cozysimprovedcats.compat.ForeignCatData;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 67, 68, 69 and 72: a world's saved cats (entity chunks, the pet ledger), loaded as the game opens the world. */
class SavedCatLoadTest {
    private static final ChunkPos SPAWN = new ChunkPos(0, 0);

    /** Changes a closed world's saved entity chunk, as another version of the game or the mod would have saved it. */
    private static CompoundTag editChunk(Path world, ChunkPos pos, Consumer<CompoundTag> change) {
        CompoundTag chunk = GameFixture.savedChunk(world, "entities", pos);
        change.accept(chunk);
        GameFixture.saveChunk(world, "entities", pos, chunk);
        // A copy is returned, so saving and reloading the world cannot change the expected value
        // the caller later compares with the file.
        return chunk.copy();
    }

    /**
     * Finds an entity tag by UUID in the chunk's Entities list, or returns null if none matches;
     * the result is the tag inside the chunk, so edits made through it change the chunk.
     */
    private static CompoundTag cat(CompoundTag chunk, UUID id) {
        return chunk.getListOrEmpty("Entities").stream().map(CompoundTag.class::cast)
                .filter(entity -> entity.read("UUID", UUIDUtil.CODEC).orElseThrow().equals(id)).findFirst().orElse(null);
    }

    /**
     * The cast fails if the UUID belongs to an entity of another class; if nothing with that UUID
     * is loaded, the result is null.
     */
    private static ImprovedCatEntity loaded(GameFixture game, UUID id) {
        return (ImprovedCatEntity) game.level().getEntity(id);
    }

    @Test
    void aCatWhoseSavedDataCannotBeReadIsFrozenAndWrittenBackAsItWas(@TempDir Path world) {
        UUID id;
        try (GameFixture game = GameFixture.open(world)) {
            id = game.tamedCat(game.player(), 3, 3).getUUID();
        }
        // CozyCatsDataVersion 99 is written into the tamed cat, and that edited tag is kept to
        // compare after reopening.
        CompoundTag stored = cat(editChunk(world, SPAWN, chunk -> cat(chunk, id).putInt("CozyCatsDataVersion", 99)), id);
        try (GameFixture game = GameFixture.open(world)) {
            ImprovedCatEntity cat = loaded(game, id);
            // Interacting shows the unreadable-data overlay, and damage of 5 is refused, so the
            // frozen cat cannot change.
            GameFixture.useOn(game.player(), ItemStack.EMPTY, cat);
            assertEquals("This cat's saved data cannot be read safely. Use a compatible mod version or restore a backup.",
                    game.player().getOverlayMessages().getLast().getString());
            assertFalse(cat.hurtServer(game.level(), game.level().damageSources().generic(), 5.0F));
            // Three ticks pass before closing, then the saved tag must equal the edited one
            // exactly.
            game.tick(3);
        }
        assertEquals(stored, cat(GameFixture.savedChunk(world, "entities", SPAWN), id));
    }

    @Test
    void aTamedCatSavedBeforeDataVersionOneGetsItsDataFilledInAndClamped(@TempDir Path world) {
        UUID tamed, wild;
        try (GameFixture game = GameFixture.open(world)) {
            tamed = game.tamedCat(game.player(), 3, 3).getUUID();
            ImprovedCatEntity untamed = new ImprovedCatEntity(net.obvinex.cozysimprovedcats.entity.ModEntities.IMPROVED_CAT, game.level());
            untamed.setPos(5, 0, 3);
            game.level().addFreshEntity(untamed);
            wild = untamed.getUUID();
        }
        editChunk(world, SPAWN, chunk -> {
            for (UUID id : new UUID[] {tamed, wild}) {
                CompoundTag cat = cat(chunk, id);
                // Both cats lose the mod's version, feature, gender, class and owner keys; each
                // gets a max health of 500 and a death count of -3.
                for (String key : new String[] {"CozyCatsDataVersion", "CozyCatsFeatures", "Gender", "CatClass", "OwnerUuid"}) cat.remove(key);
                cat.put("MaxHealth", new FloatTag(500.0F));
                cat.putInt("Deaths", -3);
            }
        });
        try (GameFixture game = GameFixture.open(world)) {
            ImprovedCatEntity cat = loaded(game, tamed);
            // Only the tamed cat is repaired: health resets to the configured tamed maximum and
            // deaths clamp from -3 to 0. Gender and a registered class are filled in, and the
            // owner UUID comes from the player; the untamed cat keeps -3.
            assertEquals(ModConfig.INSTANCE.catStats.tamedMaxHealth, cat.getCustomMaxHealth());
            assertEquals(0, cat.getDeathCount());
            assertNotEquals(null, cat.getGender());
            assertTrue(CatClasses.REGISTERED.containsKey(cat.getCatClassId()));
            assertEquals(game.player().getStringUUID(), cat.getOwnerUuid());
            assertEquals(-3, loaded(game, wild).getDeathCount());
        }
    }

    @Test
    void aBrokenNameIsDroppedAndItsRawValueKept(@TempDir Path world) {
        UUID tom, broken, vanilla = UUID.randomUUID();
        try (GameFixture game = GameFixture.open(world)) {
            ImprovedCatEntity first = game.tamedCat(game.player(), 3, 3);
            first.setCustomName(Component.literal("Tom"));
            tom = first.getUUID();
            broken = game.tamedCat(game.player(), 5, 3).getUUID();
        }
        // The bogus compound stands in a CustomName field where valid text is expected; one copy
        // goes to a tamed cat and one to a hand-built vanilla cat.
        CompoundTag bogus = new CompoundTag();
        bogus.putByte("bogus", (byte) 1);
        editChunk(world, SPAWN, chunk -> {
            cat(chunk, broken).put("CustomName", bogus.copy());
            CompoundTag cat = new CompoundTag();
            cat.putString("id", "minecraft:cat");
            cat.put("UUID", UUIDUtil.CODEC.encodeStart(NbtOps.INSTANCE, vanilla).getOrThrow());
            // The vanilla cat gets Tom's position, so it is found later by searching Tom's
            // slightly inflated bounding box.
            cat.put("Pos", cat(chunk, tom).get("Pos").copy());
            cat.put("CustomName", bogus.copy());
            chunk.getListOrEmpty("Entities").add(cat);
        });
        // The expected backup wraps the raw value under a value key.
        CompoundTag recovered = new CompoundTag();
        recovered.put("value", bogus);
        try (GameFixture game = GameFixture.open(world)) {
            // Tom's valid name survives, while the broken one is dropped to null.
            assertEquals("Tom", loaded(game, tom).getCustomName().getString());
            assertNull(loaded(game, broken).getCustomName());
            // The vanilla cat was replaced by an improved one as it joined; the replacement carries the kept value.
            ImprovedCatEntity replacement = game.level().getEntitiesOfClass(ImprovedCatEntity.class,
                    loaded(game, tom).getBoundingBox().inflate(0.1), cat -> !cat.getUUID().equals(tom)).getFirst();
            assertNull(replacement.getCustomName());
            // The replacement keeps the backup in the recovery data's original compound, under
            // PetNameRecovery.BACKUP.
            assertEquals(recovered, replacement.getPersistentData().getCompoundOrEmpty(ForeignCatData.RECOVERY_KEY)
                    .getCompoundOrEmpty("original").get(PetNameRecovery.BACKUP));
        }
        // On save, the broken cat holds the backup beside its data and has no CustomName key at
        // all.
        CompoundTag saved = cat(GameFixture.savedChunk(world, "entities", SPAWN), broken);
        assertEquals(recovered, saved.get(PetNameRecovery.BACKUP));
        assertFalse(saved.contains("CustomName"));
    }

    @Test
    void savedCatsOfAnOlderVersionAreMigratedAsTheirChunkLoadsOrTheChunkIsKeptAsItWas(@TempDir Path world) {
        UUID migrated, refused;
        // Chunk (6, 0) spans x 96 to 111, so the cat placed at x 100 is saved there and not in the
        // spawn chunk.
        ChunkPos far = new ChunkPos(6, 0);
        try (GameFixture game = GameFixture.open(world)) {
            migrated = game.tamedCat(game.player(), 3, 3).getUUID();
            refused = game.tamedCat(game.player(), 100, 3).getUUID();
        }
        editChunk(world, SPAWN, chunk -> {
            // The spawn chunk and its cat both say DataVersion 4671, so they agree and the cat is
            // migrated on load.
            chunk.putInt("DataVersion", 4671);
            cat(chunk, migrated).putInt("DataVersion", 4671);
        });
        CompoundTag conflicting = editChunk(world, far, chunk -> {
            chunk.putInt("DataVersion", 4671);
            // The far chunk says 4671 but its cat says 3955; the test expects that mismatch to be
            // refused.
            cat(chunk, refused).putInt("DataVersion", 3955);
        });
        try (GameFixture game = GameFixture.open(world)) {
            assertTrue(loaded(game, migrated).isTame());
            // Loading the far chunk here triggers the refusal, and the refused cat never appears.
            game.level().getChunkSource().getChunk(far.x(), far.z());
            assertNull(game.level().getEntity(refused));
        }
        Tag version = cat(GameFixture.savedChunk(world, "entities", SPAWN), migrated).get("DataVersion");
        // The migrated cat is saved with DataVersion 5023, while the refused chunk must equal the
        // edited copy exactly.
        assertEquals("5023", version.toString());
        assertEquals(conflicting, GameFixture.savedChunk(world, "entities", far));
    }

    @Test
    void aRefusedChunkInTheSpawnAreaStopsTheServerStart(@TempDir Path folder) {
        Path world = folder.resolve("world");
        UUID id;
        try (GameFixture game = GameFixture.open(world)) {
            id = game.tamedCat(game.player(), 3, 3).getUUID();
        }
        // This is the same mismatch as above, placed in the spawn chunk, which the launched server
        // loads while starting.
        CompoundTag conflicting = editChunk(world, SPAWN, chunk -> {
            chunk.putInt("DataVersion", 4671);
            cat(chunk, id).putInt("DataVersion", 3955);
        });
        GameFixture.Run run = GameFixture.launch(folder, "stop\n", false, "net.minecraft.server.Main");
        assertNotEquals(0, run.exitCode());
        // The error stream must name the RefusedSpawn class, and the chunk on disk must stay
        // unchanged.
        assertTrue(run.errors().contains(CatEntityLoadProtection.RefusedSpawn.class.getName()), run.errors());
        assertEquals(conflicting, GameFixture.savedChunk(world, "entities", SPAWN));
    }

    @Test
    void anUnreadablePetLedgerIsReadOnlyAndKeptAsItWas(@TempDir Path world) throws IOException {
        try (GameFixture game = GameFixture.open(world)) {
            game.tamedCat(game.player(), 3, 3);
        }
        Path file = world.resolve("dimensions/minecraft/overworld/data/cozys-improved-cats/pets.dat");
        CompoundTag ledger = NbtIo.readCompressed(file, NbtAccounter.create(Long.MAX_VALUE));
        // The ledger's data version is set to 2, a value this test treats as one the mod cannot
        // read.
        ledger.getCompoundOrEmpty("data").putInt("version", 2);
        NbtIo.writeCompressed(ledger, file);
        try (GameFixture game = GameFixture.open(world)) {
            // The cat killed with the ledger read-only yields no cat collar within 20 ticks, and
            // the file must still equal the edited ledger.
            game.tamedCat(game.player(), 5, 3).kill(game.level());
            game.tick(20);
            assertTrue(game.player().getInventory().getNonEquipmentItems().stream().noneMatch(stack -> stack.is(ModItems.CAT_COLLAR)));
        }
        assertEquals(ledger, NbtIo.readCompressed(file, NbtAccounter.create(Long.MAX_VALUE)));
    }
}

/*
 * Checks that bed and bowl block entities written into a saved chunk come back correctly when the
 * world is reopened. Each test opens a world in a temporary directory, places blocks, and closes
 * it so the chunk reaches the region file. It then rewrites that block entity's NBT on disk
 * through edit and opens the world again. The order matters: edits go into the file between
 * sessions, so a running game would never see them. One test keeps unreadable data exactly as
 * written; the other upgrades a version-1 bowl and moves its extra slots into overflow.
 */
package net.obvinex.cozysimprovedcats.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.menu.CatFoodBowlMenu;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 67 and 73: beds and bowls saved with their chunk, loaded as the game opens the world. */
class SavedBlockEntityTest {
    /**
     * Both blocks lie in the chunk at (0, 0), since x 2 and 4 and z 2 fall within 0 to 15, so
     * every read and write touches only this chunk.
     */
    private static final ChunkPos SPAWN = new ChunkPos(0, 0);
    private static final BlockPos BED = new BlockPos(2, -60, 2), BOWL = new BlockPos(4, -60, 2);

    /** Changes the saved block entity at a position in a closed world's chunk, as an older version would have saved it. */
    private static CompoundTag edit(Path world, BlockPos pos, Consumer<CompoundTag> change) {
        // Reads the chunk straight from the region files, so the world must be closed for the file
        // to hold the last save.
        CompoundTag chunk = GameFixture.savedChunk(world, "region", SPAWN);
        CompoundTag blockEntity = blockEntity(chunk, pos);
        // The change alters the compound in place inside the chunk's block_entities list, so
        // saving the chunk writes the edit back.
        change.accept(blockEntity);
        GameFixture.saveChunk(world, "region", SPAWN, chunk);
        // The copy is the expected value a test compares against what the game later writes back.
        return blockEntity.copy();
    }

    private static CompoundTag blockEntity(CompoundTag chunk, BlockPos pos) {
        // A coordinate missing from a tag reads as 0, and orElseThrow fails the test when no block
        // entity sits at the position.
        return chunk.getListOrEmpty("block_entities").stream().map(CompoundTag.class::cast)
                .filter(tag -> tag.getIntOr("x", 0) == pos.getX() && tag.getIntOr("y", 0) == pos.getY() && tag.getIntOr("z", 0) == pos.getZ())
                .findFirst().orElseThrow();
    }

    private static void placeBowl(GameFixture game) {
        // The 5 cod in slot 0 are the food that nineSlots later repeats into slots 4 and 7.
        game.bowl(game.player(), BOWL);
        ((CatFoodBowlBlockEntity) game.level().getBlockEntity(BOWL)).inventory().setItem(0, new ItemStack(Items.COD, 5));
    }

    @Test
    void unreadableBedAndBowlDataIsKeptAsItWasAndAProtectedBowlDropsNothing(@TempDir Path world) {
        try (GameFixture game = GameFixture.open(world)) {
            // Closing the game at the end of this block saves the chunk that the edits below read.
            game.bed(game.player(), BED);
            placeBowl(game);
        }
        // Sets the bed payload's version to 2, which the reopened bed must report as not readable.
        CompoundTag bed = edit(world, BED, tag -> tag.getCompoundOrEmpty("cozy_bed").putInt("version", 2));
        CompoundTag failure = new CompoundTag();
        failure.putString("reason", "OWN_BOWL_MIGRATION_REFUSED");
        // A bowl carrying this failure record must load with an empty inventory, so removing it
        // below must drop nothing within 2 blocks.
        edit(world, BOWL, tag -> tag.put("cozy_bowl_migration_failure", failure));
        try (GameFixture game = GameFixture.open(world)) {
            assertFalse(((CatBedBlockEntity) game.level().getBlockEntity(BED)).readable());
            CatFoodBowlBlockEntity bowl = (CatFoodBowlBlockEntity) game.level().getBlockEntity(BOWL);
            assertTrue(bowl.inventory().isEmpty());
            game.level().removeBlock(BOWL, false);
            assertTrue(game.level().getEntitiesOfClass(ItemEntity.class, new AABB(BOWL).inflate(2)).isEmpty());
        }
        // After the second session closes, the bed's saved tag still equals the edited one, so the
        // game wrote the data it could not read back unchanged.
        assertEquals(bed, blockEntity(GameFixture.savedChunk(world, "region", SPAWN), BED));
    }

    @Test
    void aVersionOneBowlIsUpgradedOnLoadWithSlotsPastTheThirdMovedToOverflow(@TempDir Path world) {
        try (GameFixture game = GameFixture.open(world)) {
            placeBowl(game);
        }
        // The payload becomes version 1 with 9 slots holding cod in slots 0, 4 and 7.
        edit(world, BOWL, tag -> nineSlots(tag.getCompoundOrEmpty("cozy_bowl")));
        try (GameFixture game = GameFixture.open(world)) {
            CatFoodBowlBlockEntity bowl = (CatFoodBowlBlockEntity) game.level().getBlockEntity(BOWL);
            assertEquals(5, bowl.inventory().getItem(0).getCount());
            // Slot 0 stays in place, and slots 4 and 7, both past the third, become 2 overflow
            // stacks.
            assertEquals(2, bowl.overflowStacks());
        }
        CompoundTag saved = blockEntity(GameFixture.savedChunk(world, "region", SPAWN), BOWL).getCompoundOrEmpty("cozy_bowl");
        // Saved back as version 2, with exactly 3 slots plus the 2 overflow stacks.
        assertEquals(2, saved.getIntOr("version", 0));
        assertEquals(3, saved.getListOrEmpty("items").size());
        assertEquals(2, saved.getListOrEmpty("overflow").size());

        // Saved by an older game (chunk DataVersion 4671, which the bowl's payload names): upgraded with its chunk, and
        // the overflow recovered through the bowl's menu.
        CompoundTag chunk = GameFixture.savedChunk(world, "region", SPAWN);
        chunk.putInt("DataVersion", 4671);
        GameFixture.saveChunk(world, "region", SPAWN, chunk);
        edit(world, BOWL, tag -> nineSlots(tag.getCompoundOrEmpty("cozy_bowl")).putInt("native_data_version", 4671));
        try (GameFixture game = GameFixture.open(world)) {
            assertEquals(2, ((CatFoodBowlBlockEntity) game.level().getBlockEntity(BOWL)).overflowStacks());
            GameFixture.useOn(game.player(), ItemStack.EMPTY, BOWL);
            // Recovery moves both 5-cod overflow stacks into the player, giving 10 cod, while slot
            // 0's cod stays in the bowl.
            assertTrue(game.player().containerMenu.clickMenuButton(game.player(), CatFoodBowlMenu.RECOVER_STORED_FOOD));
            assertEquals(10, game.player().getInventory().getNonEquipmentItems().stream().filter(stack -> stack.is(Items.COD))
                    .mapToInt(ItemStack::getCount).sum());
        }
    }

    /** Makes the bowl payload a version-1 bowl of 9 slots, its first slot's food also in slots 4 and 7. */
    private static CompoundTag nineSlots(CompoundTag bowl) {
        // getCompoundOrEmpty gives an empty compound when the list has no first entry.
        CompoundTag cod = bowl.getListOrEmpty("items").getCompoundOrEmpty(0);
        ListTag slots = new ListTag();
        // Each slot gets its own copy so the list never holds one tag twice; slots without food
        // are empty compounds.
        for (int slot = 0; slot < 9; slot++) slots.add(slot == 0 || slot == 4 || slot == 7 ? cod.copy() : new CompoundTag());
        bowl.put("items", slots);
        bowl.putInt("version", 1);
        // Removing the later fields makes the payload look as version 1 would have saved it.
        bowl.remove("overflow");
        bowl.remove("native_data_version");
        return bowl;
    }
}

package net.obvinex.cozysimprovedcats.entity.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Jobs 24 and 25: a following cat gets back to its owner out of water and out of chunks left unloaded. */
class CatFollowJobsTest extends GameFixture.SharedWorld {
    /** Job 24: in a pond the following cat swims to a bank near its owner and climbs out, or straight at an owner in the water; a sitting cat stays. */
    @Test
    void aFollowingCatSwimsToTheBankOrToItsOwnerInTheWater() {
        // A pond one block deep, x 100 to 106, z -2 to 2, sunk into the floor.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(100, -61, -2), new BlockPos(106, -61, 2)))
            game.level().setBlock(pos, Blocks.WATER.defaultBlockState(), 3);
        ServerPlayer owner = game.join("Shore", 109.5, -60, 0.5);
        ImprovedCatEntity swimmer = game.standingCat(owner, 101.5, -61, 0.5);
        ImprovedCatEntity sitter = game.tamedCat(owner, 101.5, -61, -1.5);
        game.tick(1);
        assertTrue(swimmer.isInWater());
        game.tick(60);
        assertFalse(swimmer.isInWater());
        assertEquals(-60, swimmer.getY(), 1e-9);
        // Out on a bank nearer the owner (8 blocks away at the start); which bank depends on where the cat has swum.
        assertTrue(swimmer.distanceTo(owner) < 7, swimmer.position() + "");
        assertTrue(sitter.isInWater());
        assertEquals(101.5, sitter.getX(), 1e-9);

        owner.setPos(105.5, -61, 0.5);
        swimmer.setPos(100.5, -61, 0.5);
        game.tick(1);
        assertTrue(owner.isInWater() && swimmer.isInWater());
        game.tick(30);
        assertTrue(swimmer.distanceTo(owner) < 2.5, "" + swimmer.distanceTo(owner));
    }

    /** Job 25: a following cat unloaded with its chunk is brought to its owner once he stands on dry ground far away. */
    @Test
    void aCatLeftInAnUnloadedChunkIsBroughtToItsOwner() {
        ServerPlayer owner = game.join("Traveller", 1000.5, -60, 0.5);
        ImprovedCatEntity cat = game.standingCat(owner, 1002.5, -60, 0.5);
        UUID id = cat.getUUID();
        game.tick(1);

        // The owner goes far away into water: the cat's chunk unloads, and it waits while he swims.
        game.level().setBlock(new BlockPos(4000, -60, 0), Blocks.WATER.defaultBlockState(), 3);
        owner.setPos(4000.5, -60, 0.5);
        game.tick(5);
        assertTrue(cat.isRemoved());
        assertNull(game.level().getChunkSource().getChunkNow(62, 0));
        assertNull(game.level().getEntity(id));

        game.level().setBlock(new BlockPos(4000, -60, 0), Blocks.AIR.defaultBlockState(), 3);
        // The chunk loads, then the cat teleports to one of 10 random spots around the owner; as in the game all 10 may
        // miss (a spot a block up or down is no place to stand): the chunk is let go and loaded again after the retry delay.
        ImprovedCatEntity back = null;
        for (int tick = 0; tick < 3 * 102 && (back == null || back.distanceTo(owner) >= 5); tick++) {
            game.tick(1);
            back = (ImprovedCatEntity) game.level().getEntity(id);
        }
        assertTrue(back != null && back.distanceTo(owner) < 5, back == null ? "not loaded" : back.position() + "");
        game.tick(1);
        assertEquals(0, game.level().getChunkSource().getTicketCount(new ChunkPos(62, 0)));
        assertNull(game.level().getChunkSource().getChunkNow(62, 0));
    }
}

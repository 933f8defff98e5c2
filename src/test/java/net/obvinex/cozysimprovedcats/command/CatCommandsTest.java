/*
 * Drives the cozycats command in a shared game world the way a player would. Players join at fixed
 * spots, a tamed cat is placed, and the player is turned toward it. Each command's return value (1
 * on success, 0 on refusal) and the last message key sent to the player are then checked against
 * the cat's stored state. The three tests sit on separate z rows (0, 10 and 20), which keeps each
 * test's cat and bed apart in the world they share. The private link helper pairs a bed with a cat
 * and asserts the linked notice, so later steps can rely on a home existing.
 */
package net.obvinex.cozysimprovedcats.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The owner's commands act on the cat the owner looks at. */
class CatCommandsTest extends GameFixture.SharedWorld {
    /** Job 46: a home mode needs a linked bed, the owner, and the cat in sight. */
    @Test
    void modeCommandSetsTheLookedAtCatsMode() {
        ServerPlayer owner = game.join("Commander", 0.5, -60, 0.5);
        ImprovedCatEntity cat = game.tamedCat(owner, 4.5, -60, 0.5);
        GameFixture.lookAt(owner, cat);
        // No bed is linked yet, so a home mode such as stay is refused with the invalid_bed key.
        assertEquals(0, game.command(owner, "cozycats mode stay"));
        assertEquals("home.cozys-improved-cats.invalid_bed", GameFixture.lastMessage(owner));
        // The bed at (2, -60, 2) lies between the owner and the cat. Once it is linked, the wander
        // request returns 1 and is stored on the cat.
        link(owner, game.bed(owner, new BlockPos(2, -60, 2)), cat);
        assertEquals(1, game.command(owner, "cozycats mode wander"));
        assertEquals("home.cozys-improved-cats.mode_changed", GameFixture.lastMessage(owner));
        assertEquals(CatMode.WANDER, cat.featureState().mode());

        // A second player looking at the same cat is refused as not the owner, and the mode stays
        // wander.
        ServerPlayer other = game.join("Onlooker", 0.5, -60, 1.5);
        GameFixture.lookAt(other, cat);
        assertEquals(0, game.command(other, "cozycats mode follow"));
        assertEquals("home.cozys-improved-cats.not_owner", GameFixture.lastMessage(other));
        // Two stacked stone blocks at x 2, z 0 stand on the line from the owner at x 0.5 to the
        // cat at x 4.5. With the sight line blocked, the command finds no cat and leaves the mode
        // unchanged.
        game.level().setBlock(new BlockPos(2, -60, 0), Blocks.STONE.defaultBlockState(), 3);
        game.level().setBlock(new BlockPos(2, -59, 0), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(0, game.command(owner, "cozycats mode follow"));
        assertEquals("home.cozys-improved-cats.no_cat", GameFixture.lastMessage(owner));
        assertEquals(CatMode.WANDER, cat.featureState().mode());
    }

    /** Job 47: the owner unlinks the looked-at cat, homes enabled or not; a cat with no home conflicts. */
    @Test
    void homeUnlinkFreesTheLookedAtCat() {
        ServerPlayer owner = game.join("Unlinker", 0.5, -60, 10.5);
        ImprovedCatEntity cat = game.tamedCat(owner, 4.5, -60, 10.5);
        BlockPos bed = game.bed(owner, new BlockPos(2, -60, 12));
        link(owner, bed, cat);
        GameFixture.lookAt(owner, cat);
        assertEquals(1, game.command(owner, "cozycats mode stay"));
        // Homes are disabled only around the unlink call. The finally block switches them back on
        // even when the assertion fails, so the shared config does not carry into other tests.
        ModConfig.INSTANCE.homes.enabled = false;
        try {
            assertEquals(1, game.command(owner, "cozycats home unlink"));
        } finally {
            ModConfig.INSTANCE.homes.enabled = true;
        }
        assertEquals("home.cozys-improved-cats.unlinked", GameFixture.lastMessage(owner));
        // Unlinking clears three things: the cat's home id, its stay mode (it goes back to
        // follow), and the world-level home record looked up by the cat's pet id.
        assertEquals(Optional.empty(), cat.featureState().homeId());
        assertEquals(CatMode.FOLLOW, cat.featureState().mode());
        assertEquals(Optional.empty(), CatWorldState.get(game.level()).homeFor(cat.featureState().petId()));
        // A second unlink finds a cat with no home, so it returns 0 with the conflict key.
        assertEquals(0, game.command(owner, "cozycats home unlink"));
        assertEquals("home.cozys-improved-cats.conflict", GameFixture.lastMessage(owner));
    }

    /** Job 52: the owner turns dropped food off and on for the looked-at cat; the console has no such command. */
    @Test
    void droppedFoodCommandTogglesTheLookedAtCat() {
        ServerPlayer owner = game.join("Feeder", 0.5, -60, 20.5);
        ImprovedCatEntity cat = game.tamedCat(owner, 4.5, -60, 20.5);
        GameFixture.lookAt(owner, cat);
        assertEquals(1, game.command(owner, "cozycats droppedfood off"));
        assertEquals("home.cozys-improved-cats.dropped_food_changed", GameFixture.lastMessage(owner));
        assertFalse(cat.featureState().droppedFoodEnabled());
        assertEquals(1, game.command(owner, "cozycats droppedfood on"));
        assertTrue(cat.featureState().droppedFoodEnabled());
        // The first line of console output is a parse error, so the off value never reaches the
        // cat and its setting stays on.
        assertTrue(game.console("cozycats droppedfood off").getFirst().startsWith("Incorrect argument for command"));
        assertTrue(cat.featureState().droppedFoodEnabled());
    }

    /**
     * Links a bed to a cat through the fixture and fails the test unless the owner's last notice
     * is the linked key.
     */
    private static void link(ServerPlayer owner, BlockPos bed, ImprovedCatEntity cat) {
        GameFixture.link(owner, bed, cat);
        assertEquals("home.cozys-improved-cats.linked", GameFixture.lastNotice(owner));
    }
}

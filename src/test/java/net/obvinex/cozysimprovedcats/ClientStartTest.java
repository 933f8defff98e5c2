/*
 * Drives a shared game through typed chat lines and checks each command's return value and the
 * last message the player got. The second test spawns one tamed and one wild cat, runs the
 * uninstall subcommands, then restarts to check that the tamed cat was saved.
 */
package net.obvinex.cozysimprovedcats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import org.junit.jupiter.api.Test;

/** Jobs 4, 46 and 76 on the client start: typed lines reach the mod as the local player's chat commands. */
class ClientStartTest extends GameFixture.SharedWorld {
    @Test
    void modeWithNoCatInViewAnswersWithTheNoCatMessage() {
        // Typed without a leading slash, unlike the uninstall lines, yet still run as a command; 0
        // with the no_cat key means it failed for want of a cat.
        assertEquals(0, game.command("cozycats mode stay"));
        assertEquals("home.cozys-improved-cats.no_cat", game.lastMessage());
    }

    @Test
    void uninstallCommandsCountLoadedTamedCatsAndStopSavesThem() {
        ImprovedCatEntity cat = ModEntities.IMPROVED_CAT.spawn(game.level(), new BlockPos(3, -60, 3), EntitySpawnReason.COMMAND);
        cat.tame(game.player());
        // Left untamed, so each count of 1 below shows only tamed cats are counted.
        ModEntities.IMPROVED_CAT.spawn(game.level(), new BlockPos(4, -60, 4), EntitySpawnReason.COMMAND);
        game.tick(1);
        assertEquals(1, game.command("/cozycats uninstall status"));
        assertTrue(game.lastMessage().startsWith("Cozy Cats uninstall status: 1 living tamed Improved Cats currently loaded"), game.lastMessage());
        assertEquals(1, game.command("/cozycats uninstall preview"));
        assertTrue(game.lastMessage().startsWith("Cozy Cats uninstall preview: 1 living tamed"), game.lastMessage());
        // Returns 0 and the cat stays alive and tame, so start changed nothing while the world is
        // open.
        assertEquals(0, game.command("/cozycats uninstall start"));
        assertTrue(game.lastMessage().startsWith("Uninstall start must run while the world is closed"), game.lastMessage());
        assertTrue(cat.isAlive() && cat.isTame());

        // restart returns a new fixture, so game is reassigned; the cat is then found by its UUID
        // with the same owner.
        game = game.restart();
        assertTrue(game.level().getEntity(cat.getUUID()) instanceof ImprovedCatEntity loaded && loaded.isTame()
                && game.player().getUUID().equals(loaded.getOwnerReference().getUUID()));
        assertEquals(1, game.command("/cozycats uninstall status"));
        assertTrue(game.lastMessage().startsWith("Cozy Cats uninstall status: 1 living tamed"), game.lastMessage());
    }
}

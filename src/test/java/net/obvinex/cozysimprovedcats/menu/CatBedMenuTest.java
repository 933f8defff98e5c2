/*
 * Drives the cat bed menu from start to end. An owner places a bed, links one of two tamed cats
 * and opens the menu by using the bed with an empty hand. The test then presses buttons by id and
 * checks the effect on the cats' feature state, the world's home record and the menu's own fields.
 * A second test checks that a player who does not own the bed gets a notice instead of a menu.
 */
package net.obvinex.cozysimprovedcats.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 44: the bed menu's buttons act on the bed's home and its cat through CatHomeService. */
class CatBedMenuTest {
    @Test
    void buttonsChangeModeRadiusReassignAndUnlink(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            buttons(game);
        }
    }

    private static void buttons(GameFixture game) {
        ServerPlayer owner = game.join("Owner", 0.5, 0.5);
        BlockPos pos = game.bed(owner, new BlockPos(2, 0, 0));
        ImprovedCatEntity first = game.tamedCat(owner, 1.5, 1.5);
        ImprovedCatEntity second = game.tamedCat(owner, -1.5, 1.5);
        first.setCustomName(Component.literal("Mittens"));
        second.setCustomName(Component.literal("Tiger"));
        // Only the first cat is linked, so the second stays free and is the sole reassignment
        // candidate.
        GameFixture.link(owner, pos, first);

        GameFixture.useOn(owner, ItemStack.EMPTY, pos);
        CatBedMenu menu = assertInstanceOf(CatBedMenu.class, owner.containerMenu);
        // The server menu and the client copy are checked separately; the candidate names and the
        // home identity come from the client menu's opening data.
        CatBedMenu client = (CatBedMenu) owner.getClientMenu();
        // The opening names the other cat as the only candidate and the bed's cat as assigned.
        assertEquals(List.of("Tiger"), client.opening().candidates());
        assertEquals("Mittens", menu.assignedName());
        assertTrue(menu.catAssigned() && menu.catAvailable());
        assertEquals(8, menu.radius());

        // Mode buttons use the CatMode ordinal as their id, and the change shows both on the cat
        // and in the menu's mode.
        assertTrue(menu.clickMenuButton(owner, CatMode.WANDER.ordinal()));
        assertEquals(CatMode.WANDER, first.featureState().mode());
        assertEquals(CatMode.WANDER, menu.mode());
        // Button 13 raises the radius from 8 to 32, read back from the CatWorldState home record
        // keyed by the cat's pet id, and sends the radius_changed notice.
        assertTrue(menu.clickMenuButton(owner, 13));
        assertEquals(32, CatWorldState.get(game.level()).homeFor(first.featureState().petId()).orElseThrow().radius());
        assertEquals("home.cozys-improved-cats.radius_changed", GameFixture.lastNotice(owner));

        // Button 100 reassigns the bed: the first cat loses its home id, and Tiger, the only
        // candidate, gets the bed's identity.
        assertTrue(menu.clickMenuButton(owner, 100));
        assertEquals(Optional.empty(), first.featureState().homeId());
        assertEquals(Optional.of(client.opening().identity()), second.featureState().homeId());
        assertEquals("Tiger", menu.assignedName());

        // Button 20 unlinks the assigned cat and leaves the bed with no cat.
        assertTrue(menu.clickMenuButton(owner, 20));
        assertFalse(menu.catAssigned());
        assertEquals(Optional.empty(), second.featureState().homeId());
        // Ids no button sends do nothing.
        assertFalse(menu.clickMenuButton(owner, 4));
        assertFalse(menu.clickMenuButton(owner, 101));
    }

    @Test
    void anotherPlayersBedOpensNoMenu(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            ServerPlayer other = game.join("Other", 1.5, 0.5);
            BlockPos pos = game.bed(owner, new BlockPos(2, 0, 0));
            // Using another player's bed gives the not_owner notice, and the open menu is not a
            // CatBedMenu.
            GameFixture.useOn(other, ItemStack.EMPTY, pos);
            assertFalse(other.containerMenu instanceof CatBedMenu);
            assertEquals("home.cozys-improved-cats.not_owner", GameFixture.lastNotice(other));
        }
    }
}

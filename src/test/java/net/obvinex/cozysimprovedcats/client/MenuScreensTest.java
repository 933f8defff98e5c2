/*
 * Checks the client screens registered for the bed and bowl menus that the server opens. Each test
 * uses the block through useOn, checks the type of the client's current screen, and presses
 * buttons found by their message text. It then checks that the press acted on the server's state,
 * and for the bowl that the button follows what the server sends. The player is moved near the
 * blocks once before all tests.
 */
package net.obvinex.cozysimprovedcats.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.block.CatFoodBowlBlockEntity;
import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 44 and 49 on the client: the screens registered for the menus the server opens, and their buttons. */
class MenuScreensTest extends GameFixture.SharedWorld {

    @BeforeAll
    static void stand() {
        game.player().setPos(0.5, 0, 0.5);
    }

    @Test
    void bedScreenOpensOnTheServersMenuAndItsButtonsActThere() {
        ServerPlayer player = game.player();
        // The bed at (2, 0, 0) is linked to the new cat so the bed menu's mode buttons reach it.
        BlockPos pos = game.bed(player, new BlockPos(2, 0, 0));
        ImprovedCatEntity cat = game.tamedCat(player, 1.5, 1.5);
        GameFixture.link(player, pos, cat);
        // The mode must not already be STAY, or the press below would show nothing.
        assertNotEquals(CatMode.STAY, cat.featureState().mode());

        GameFixture.useOn(player, ItemStack.EMPTY, pos);
        CatBedScreen screen = assertInstanceOf(CatBedScreen.class, Minecraft.getInstance().screen);
        // The screen holds a client copy of the menu, apart from the server's.
        assertNotSame(player.containerMenu, screen.getMenu());
        button(screen, "menu.cozys-improved-cats.mode.stay").onPress();
        assertEquals(CatMode.STAY, cat.featureState().mode());
        // The server's new state reaches the screen's copy of the menu.
        assertEquals(CatMode.STAY, screen.getMenu().mode());

        button(screen, "gui.done").onPress();
        // Done closes the screen, and the server puts the player back on the inventory menu.
        assertNull(Minecraft.getInstance().screen);
        assertSame(player.inventoryMenu, player.containerMenu);
    }

    @Test
    void bowlScreenOffersRecoveryOnlyWhileFoodIsStored() {
        ServerPlayer player = game.player();
        BlockPos pos = new BlockPos(-3, 0, 0);
        BlockState state = ModBlocks.CAT_FOOD_BOWL.defaultBlockState();
        // Flag 3 updates neighbours and sends the change to clients; setPlacedBy then runs the
        // placing step that setBlock skips, with the player as placer.
        game.level().setBlock(pos, state, 3);
        ModBlocks.CAT_FOOD_BOWL.setPlacedBy(game.level(), pos, state, player, new ItemStack(ModBlocks.CAT_FOOD_BOWL_ITEM));
        // Food stored beyond the three slots, as a bowl saved with more slots loads.
        CatFoodBowlBlockEntity bowl = (CatFoodBowlBlockEntity) game.level().getBlockEntity(pos);
        // Saves the bowl, adds 5 cod as overflow, and loads the result back into the same block
        // entity.
        CompoundTag saved = bowl.saveWithoutMetadata(game.level().registryAccess());
        saved.getCompound("cozy_bowl").orElseThrow().put("overflow",
                ItemStack.CODEC.listOf().encodeStart(NbtOps.INSTANCE, List.of(new ItemStack(Items.COD, 5))).getOrThrow());
        bowl.loadCustomOnly(saved, game.level().registryAccess());

        GameFixture.useOn(player, ItemStack.EMPTY, pos);
        CatFoodBowlScreen screen = assertInstanceOf(CatFoodBowlScreen.class, Minecraft.getInstance().screen);
        Button recover = button(screen, "menu.cozys-improved-cats.recover_stored_food");
        // The button follows the stored food the server sends after opening, from the screen's next tick.
        screen.tick();
        assertTrue(recover.visible);
        // Pressing moves the 5 stored cod into the player's inventory.
        recover.onPress();
        assertEquals(5, player.getInventory().getNonEquipmentItems().stream().filter(stack -> stack.is(Items.COD))
                .mapToInt(ItemStack::getCount).sum());
        screen.tick();
        // After the next tick, with nothing stored, the button is hidden.
        assertFalse(recover.visible);
        // Closes the screen so no menu stays open for later tests.
        screen.onClose();
    }

    private static Button button(Screen screen, String message) {
        // Returns the first Button whose text matches; otherwise fails with an AssertionError
        // naming it.
        for (AbstractWidget widget : screen.children())
            if (widget instanceof Button button && button.getMessage().getString().equals(message)) return button;
        throw new AssertionError("No button " + message);
    }
}

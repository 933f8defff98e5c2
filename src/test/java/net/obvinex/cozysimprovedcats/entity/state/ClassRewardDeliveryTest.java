package net.obvinex.cozysimprovedcats.entity.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.classes.CatClasses;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

/** Job 36: a following Witchling walks its gift to the owner; one it cannot bring goes into the inventory at the deadline. */
@ExtendWith(GameFixture.RestoreConfig.class)
class ClassRewardDeliveryTest {
    /** The owner on the floor at (0.5, 0.5) with walls two blocks high on the cells given, and a standing Witchling at (5.5, 0.5). */
    private static ImprovedCatEntity witchling(GameFixture game, int[][] walls) {
        ServerPlayer owner = game.join("Owner", 0.5, -60, 0.5);
        for (int[] wall : walls)
            for (int y = -60; y <= -59; y++) game.level().setBlock(new BlockPos(wall[0], y, wall[1]), Blocks.STONE.defaultBlockState(), 3);
        ImprovedCatEntity cat = game.tamedCat(owner, 5.5, -60, 0.5);
        cat.setCatClass(CatClasses.WITCHLING_ID);
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, ItemStack.EMPTY, cat));
        assertFalse(cat.isOrderedToSit());
        gift(game);
        return cat;
    }

    /** One gift, queued on the next tick; the cat takes it up on its tick after. */
    private static void gift(GameFixture game) {
        GameFixture.publish(config -> config.classes.witchlingGiftChance = 1.0F);
        game.tick(1);
        GameFixture.publish(config -> config.classes.witchlingGiftChance = 0.0F);
        game.tick(1);
    }

    private static boolean received(ServerPlayer owner) {
        return owner.getInventory().getNonEquipmentItems().stream().anyMatch(stack -> !stack.isEmpty());
    }

    @Test
    void theCatCarriesTheGiftAroundAWallAndHandsItOverWithinTwoBlocksInSight(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ImprovedCatEntity cat = witchling(game, new int[][] {{3, -2}, {3, -1}, {3, 0}, {3, 1}, {3, 2}});
            ServerPlayer owner = cat.getServerOwner();
            ItemStack gift = cat.mouthItem();
            assertFalse(gift.isEmpty());
            int ticks = 1;
            for (; ticks < 120 && !received(owner); ticks++) {
                assertTrue(ItemStack.matches(gift, cat.mouthItem()));
                game.tick(1);
            }
            assertTrue(ticks > 10 && ticks < 120, "handed over after " + ticks + " ticks");
            assertTrue(ItemStack.matches(gift, owner.getInventory().getNonEquipmentItems().stream().filter(stack -> !stack.isEmpty())
                    .findFirst().orElseThrow()));
            assertTrue(cat.distanceToSqr(owner) <= 4.0 && cat.getX() < 3.0, cat.toString());
            assertTrue(cat.mouthItem().isEmpty());

            // Beside the owner in sight, the next gift is handed over on the 11th tick.
            owner.getInventory().clearContent();
            gift(game);
            game.tick(9);
            assertFalse(received(owner));
            game.tick(1);
            assertTrue(received(owner));
        }
    }

    @Test
    void aGiftTheCatCannotBringInSightGoesIntoTheInventoryAfter120Ticks(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ImprovedCatEntity cat = witchling(game, new int[][] {{-1, -1}, {-1, 0}, {-1, 1}, {0, -1}, {0, 1}, {1, -1}, {1, 0}, {1, 1}});
            ServerPlayer owner = cat.getServerOwner();
            // Queued one tick before the cat took it up.
            int ticks = 1;
            for (; ticks < 200 && !received(owner); ticks++) {
                assertFalse(cat.mouthItem().isEmpty());
                game.tick(1);
            }
            assertEquals(120, ticks);
            assertTrue(cat.mouthItem().isEmpty());
        }
    }
}

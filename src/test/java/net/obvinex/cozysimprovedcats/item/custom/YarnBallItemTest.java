/*
 * Checks that using a stack of two yarn balls on the server uses up one ball and spawns one item
 * entity near the thrower. That item's stack must carry a fetch marker naming the thrower as
 * owner. The fixture opens a world in a temporary folder and is closed by try-with-resources.
 */
package net.obvinex.cozysimprovedcats.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.state.CatFetchTransfers;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 53, the throw: using a yarn ball throws one marked ball for the owner's cats to fetch. */
class YarnBallItemTest {
    @Test
    void usingAYarnBallThrowsOneMarkedBall(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            ItemStack balls = new ItemStack(ModItems.YARN_BALL, 2);
            owner.setItemInHand(InteractionHand.MAIN_HAND, balls);
            // useItem is called with the very stack placed in the hand, so the count check below
            // sees that stack shrink from 2 to 1.
            assertEquals(InteractionResult.SUCCESS_SERVER,
                    ServerPlayerGameMode.useItem(owner, game.level(), balls, InteractionHand.MAIN_HAND));
            assertEquals(1, balls.getCount());
            // The search box is the player's bounding box grown by 2 blocks each way; getFirst
            // throws if no item entity landed there, which fails the test.
            ItemEntity thrown = game.level().getEntitiesOfClass(ItemEntity.class, owner.getBoundingBox().inflate(2.0), item -> true)
                    .getFirst();
            assertEquals(owner.getUUID(), CatFetchTransfers.marker(thrown.getItem()).orElseThrow().owner());
        }
    }
}

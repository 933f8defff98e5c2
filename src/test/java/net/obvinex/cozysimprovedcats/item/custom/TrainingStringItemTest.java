/*
 * Tests the training string on a tamed cat. When a bed was selected first, the string links the
 * cat to that bed. With no selection it shows the cat's stats in chat, saves them into the string
 * and fires the stat-check trigger. The string keeps its selection between uses: one use on the
 * bed, then one on the cat, makes the link, and each use adds damage. Notices are checked through
 * their translation keys with GameFixture.lastNotice.
 */
package net.obvinex.cozysimprovedcats.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Optional;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.advancements.criterion.CheckCatStats;
import net.obvinex.cozysimprovedcats.block.CatBedBlockEntity;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.util.DataUtils;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrainingStringItemTest {
    /** Job 45: the string used on the bed, then on the cat, makes the bed the cat's home. */
    @Test
    void stringOnBedThenCatLinksTheCat(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            // The owner gets a bed at (2, 0, 0), beside the cat placed at (1.5, 1.5).
            BlockPos pos = game.bed(owner, new BlockPos(2, 0, 0));
            ImprovedCatEntity cat = game.tamedCat(owner, 1.5, 1.5);
            ItemStack string = new ItemStack(ModItems.TRAINING_STRING);
            // Using the string on the bed stores the selection and sends the selected notice.
            assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(owner, string, pos));
            assertEquals("home.cozys-improved-cats.selected", GameFixture.lastNotice(owner));
            // The same stack used on the cat completes the link to the selected bed.
            assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(owner, string, cat));
            assertEquals("home.cozys-improved-cats.linked", GameFixture.lastNotice(owner));
            CatBedBlockEntity bed = (CatBedBlockEntity) game.level().getBlockEntity(pos);
            // The cat's home id equals the identity id held by the bed's block entity.
            assertEquals(Optional.of(bed.identity().orElseThrow().id()), cat.featureState().homeId());
            // Two uses, on the bed and then on the cat, leave a damage of 2.
            assertEquals(2, string.getDamageValue());
            // A new selection used in the air is cancelled.
            GameFixture.useOn(owner, string, pos);
            assertEquals(InteractionResult.SUCCESS_SERVER,
                    ServerPlayerGameMode.useItem(owner, game.level(), string, InteractionHand.MAIN_HAND));
            assertEquals("home.cozys-improved-cats.cancelled", GameFixture.lastNotice(owner));
        }
    }

    /** Job 21: without a selected bed, the string shows the cat's stats and keeps its data. */
    @Test
    void stringOnCatWithoutSelectionShowsAndKeepsItsStats(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            ImprovedCatEntity cat = game.tamedCat(owner, 1.5, 1.5);
            // A one-element array lets the listener's lambda count calls, since a local int cannot
            // be changed inside it.
            int[] checks = {0};
            // Empty conditions make the listener count every time the stat-check trigger fires for
            // this owner.
            ModCriteria.CHECK_CAT_STATS.addPlayerListener(owner, new SimpleCriterionTrigger.Listener<>(
                    new CheckCatStats.Conditions(Optional.empty()), () -> checks[0]++));
            ItemStack string = new ItemStack(ModItems.TRAINING_STRING);
            assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(owner, string, cat));
            // The framed block: a rule line first and last around the nine stat lines.
            assertEquals(11, owner.getSystemMessages().size());
            assertEquals("------------", owner.getSystemMessages().getFirst().getString());
            // The string now holds the cat's data in a form that passes the collar NBT check.
            assertTrue(DataUtils.isValidCollarNbt(string.get(DataComponents.CUSTOM_DATA).copyTag()));
            // Reading the stats fires the trigger exactly once.
            assertEquals(1, checks[0]);
            // A cat beyond 8 blocks is not read.
            cat.setPos(12.5, 0, 0.5);
            // At x 12.5 the cat is more than 8 blocks from the owner at x 0.5, so the use fails.
            assertEquals(InteractionResult.FAIL, GameFixture.useOn(owner, string, cat));
            // No new chat lines appear after the failed read.
            assertEquals(11, owner.getSystemMessages().size());
        }
    }
}

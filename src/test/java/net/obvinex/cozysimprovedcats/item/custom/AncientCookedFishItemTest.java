/*
 * Checks that ancient cooked fish takes its food values from the config, and that eating it gives
 * regeneration only while cookedAncientFishEffects is on. The eat helper uses the item and ticks
 * the player through the eating time, then checks that the stack is used up.
 */
package net.obvinex.cozysimprovedcats.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 62: ancient fish are foods with the config's values; cooked ones give regeneration while the toggle is on. */
class AncientCookedFishItemTest {
    @Test
    void eatingCookedAncientFishRegeneratesOnlyWhileEffectsAreOn(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            // The nutrition is read from the salmon item, while the eating checks use the cod
            // item.
            assertEquals(ModConfig.INSTANCE.ancientFish.cookedAncientFishNutritionAmount,
                    new ItemStack(ModItems.ANCIENT_COOKED_SALMON).get(DataComponents.FOOD).nutrition());
            ServerPlayer player = game.join("Eater", 0.5, 0.5);
            eat(game, player);
            assertTrue(player.hasEffect(MobEffects.REGENERATION));
            // A second player is used because the first already has regeneration from the earlier
            // meal.
            ServerPlayer other = game.join("Other", 1.5, 0.5);
            // The toggle is changed on ModConfig.INSTANCE directly, and the finally block turns it
            // back on even if the assertion fails.
            ModConfig.INSTANCE.ancientFish.cookedAncientFishEffects = false;
            try {
                eat(game, other);
                assertFalse(other.hasEffect(MobEffects.REGENERATION));
            } finally {
                ModConfig.INSTANCE.ancientFish.cookedAncientFishEffects = true;
            }
        }
    }

    private static void eat(GameFixture game, ServerPlayer player) {
        ItemStack fish = new ItemStack(ModItems.ANCIENT_COOKED_COD);
        player.setItemInHand(InteractionHand.MAIN_HAND, fish);
        // useItem only starts eating; the food is consumed over later ticks.
        ServerPlayerGameMode.useItem(player, game.level(), fish, InteractionHand.MAIN_HAND);
        // 32 player ticks cover the usual 1.6-second eating time of 20 ticks per second.
        for (int tick = 0; tick < 32; tick++) player.tick();
        // A count of 0 shows the fish was actually eaten rather than the use being refused.
        assertEquals(0, fish.getCount());
    }
}

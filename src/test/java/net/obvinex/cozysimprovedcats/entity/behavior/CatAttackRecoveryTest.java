/*
 * Saves a copy of the config and publishes one that lets the owner's hit land on the cat; the
 * saved copy is restored in finally. Wheat is then used on the hurt cat three times. Standing,
 * nothing happens and no recovery notice appears. Sneaking, the use succeeds, shows the recovered
 * notice and spends one wheat. A further use shows not_attacked and spends none.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 26: an owner's accidental hit is recovered with sneak and wheat, and only then. */
class CatAttackRecoveryTest {
    @Test
    void anOwnersHitIsRecoveredBySneakingWithWheatOnce(@TempDir Path folder) {
        // The copy is taken before the game opens, so the finally block can publish it back
        // whatever happens inside.
        ModConfig original = ModConfig.copyOf(ModConfig.INSTANCE);
        try (GameFixture game = GameFixture.open(folder)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            ImprovedCatEntity cat = game.tamedCat(owner, 1.5, 1.5);
            ModConfig lenient = ModConfig.copyOf(original);
            lenient.behavior.preventOwnerFriendlyFireToCat = false;
            ModConfig.saveAndPublish(lenient);
            float full = cat.getHealth();
            owner.attack(cat);
            // The hit must lower health; otherwise the recovery steps below would test nothing.
            assertTrue(cat.getHealth() < full);

            ItemStack wheat = new ItemStack(Items.WHEAT, 3);
            GameFixture.useOn(owner, wheat, cat);
            assertEquals(3, wheat.getCount());
            // No overlay message may carry a translation key starting with "recovery.", so a
            // standing use neither recovers nor warns.
            assertTrue(owner.getOverlayMessages().stream().noneMatch(message ->
                    message.translationKey() != null && message.translationKey().startsWith("recovery.")));

            owner.setShiftKeyDown(true);
            assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(owner, wheat, cat));
            assertEquals("recovery.cozys-improved-cats.recovered", GameFixture.lastNotice(owner));
            assertEquals(2, wheat.getCount());

            // The owner is still sneaking from the step above, so this use reaches the recovery
            // check and finds no attack left to recover.
            GameFixture.useOn(owner, wheat, cat);
            assertEquals("recovery.cozys-improved-cats.not_attacked", GameFixture.lastNotice(owner));
            assertEquals(2, wheat.getCount());
        } finally {
            ModConfig.saveAndPublish(original);
        }
    }
}

/*
 * Checks that the collar delivered after a tamed cat's death brings the cat back when its owner
 * uses it on a block, and that any other player is refused with a notice. The revived cat keeps
 * its pet id and is ordered to sit.
 */
package net.obvinex.cozysimprovedcats.item.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 38: the owner uses the delivered collar on a block and the cat comes back there. */
class CatCollarItemTest {
    @Test
    void ownersCollarUsedOnABlockRevivesTheCat(@TempDir Path folder) {
        try (GameFixture game = GameFixture.open(folder)) {
            ServerPlayer owner = game.join("Owner", 0.5, 0.5);
            ServerPlayer other = game.join("Other", 0.5, 1.5);
            ImprovedCatEntity cat = game.tamedCat(owner, 1.5, 1.5);
            cat.kill(game.level());
            // Twenty server ticks let the death handling finish before the collar is taken from
            // the owner's inventory.
            for (int tick = 0; tick < 20; tick++) game.server().tickServer();
            ItemStack collar = GameFixture.collar(owner).copy();

            // The other player gets a copy, so the owner's stack is still whole for the next use.
            assertEquals(InteractionResult.FAIL, GameFixture.useOn(other, collar.copy(), new BlockPos(3, -1, 3)));
            assertEquals("notification.cozys-improved-cats.not_your_collar", GameFixture.lastNotice(other));

            // Used on the block at (3, -1, 3), the collar brings the cat back in the space above,
            // at (3, 0, 3).
            assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(owner, collar, new BlockPos(3, -1, 3)));
            // The collar stack is used up by the revival.
            assertTrue(collar.isEmpty());
            ImprovedCatEntity revived = game.level().getEntitiesOfClass(ImprovedCatEntity.class,
                    new AABB(new BlockPos(3, 0, 3)), entity -> true).getFirst();
            assertEquals(cat.featureState().petId(), revived.featureState().petId());
            assertTrue(revived.isAlive() && revived.isOrderedToSit());
            assertEquals("notification.cozys-improved-cats.cat_revived", GameFixture.lastNotice(owner));
        }
    }
}

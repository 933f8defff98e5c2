/*
 * Checks what happens when a tamed cat dies: the pet is recorded DEAD with a revival ticket, and a
 * collar carrying the cat's data goes to the owner. The collar lands straight in the inventory
 * when there is room. If the inventory is full it drops at the owner, and if the owner is offline
 * it drops where the cat died. Cats for each case are set up far apart in the shared world so the
 * collar searches do not overlap.
 */
package net.obvinex.cozysimprovedcats.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.obvinex.cozysimprovedcats.entity.state.CollarData;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Job 37: a killed tamed cat is recorded dead and its collar, holding its data, goes to its owner. */
class CatDeathHandlerTest extends GameFixture.SharedWorld {
    /**
     * Joins a new owner at x and tames a cat 3 blocks east; the tick lets the world take in the
     * new cat before a test kills it.
     */
    private static ImprovedCatEntity cat(String owner, double x) {
        ServerPlayer player = game.join(owner, x, -60, 0.5);
        ImprovedCatEntity cat = game.tamedCat(player, x + 3, -60, 0.5);
        game.tick(1);
        return cat;
    }

    /**
     * Looks in a box 1 block out on each side of (x, z), from y -61 to -58, and keeps only item
     * entities holding a cat collar.
     */
    private static List<ItemEntity> collarsAround(double x, double z) {
        return game.level().getEntitiesOfClass(ItemEntity.class, new AABB(x - 1, -61, z - 1, x + 1, -58, z + 1),
                item -> item.getItem().is(ModItems.CAT_COLLAR));
    }

    @Test
    void aKilledCatsCollarHoldingItsDataIsInItsOwnersInventoryAtOnce() {
        ImprovedCatEntity cat = cat("Owner", 0.5);
        ServerPlayer owner = cat.getServerOwner();
        cat.setCustomName(Component.literal("Tom"));
        UUID pet = cat.featureState().petId();
        // The console command kills every improved cat in the shared world, not only this one.
        game.console("kill @e[type=cozys-improved-cats:improved_cat]");

        // No tick runs after the kill, so the collar is already in the inventory when the death is
        // handled.
        ItemStack collar = GameFixture.collar(owner);
        CompoundTag tag = collar.get(DataComponents.CUSTOM_DATA).copyTag();
        // parse wraps the data in an optional, and orElseThrow fails the test if the tag did not
        // read as collar data.
        CollarData data = CollarData.parse(tag).data().orElseThrow();
        assertEquals(pet, data.features().orElseThrow().petId());
        assertEquals(owner.getUUID(), data.owner());
        assertEquals("Tom", data.name());
        assertEquals(cat.getCatClassId(), data.catClass());
        CatWorldState.Pet recorded = CatWorldState.get(game.level()).pet(pet).orElseThrow();
        assertEquals(CatWorldState.Phase.DEAD, recorded.phase());
        // The ticket is stored in the collar's tag as a string and must match the one the world
        // state recorded.
        assertEquals(recorded.ticket().orElseThrow().toString(), tag.getString("CozyCatsRevivalTicket").orElseThrow());
        assertEquals(1, cat.getDeathCount());
    }

    @Test
    void theCollarDropsAtAnOwnerWithAFullInventoryAndAtTheDeathSpotWhenTheOwnerIsAway() {
        ImprovedCatEntity full = cat("Full", 64.5);
        ServerPlayer owner = full.getServerOwner();
        // Every non-equipment slot gets a full stone stack, so the collar cannot go into the
        // inventory.
        for (int slot = 0; slot < owner.getInventory().getNonEquipmentItems().size(); slot++)
            owner.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
        full.kill(game.level());
        // With no room, the collar drops as one item at the owner's position.
        assertEquals(1, collarsAround(owner.getX(), owner.getZ()).size());

        ImprovedCatEntity left = cat("Away", 128.5);
        // Removing the owner from the player list leaves no one online to receive the collar.
        game.server().getPlayerList().remove(left.getServerOwner());
        left.kill(game.level());
        assertEquals(1, collarsAround(left.getX(), left.getZ()).size());
    }
}

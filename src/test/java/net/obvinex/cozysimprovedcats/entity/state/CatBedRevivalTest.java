package net.obvinex.cozysimprovedcats.entity.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.util.DataUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Job 39: with bed revival on, a dead cat linked to a bed comes back there when its collar is destroyed (killed,
 * fallen out of the world, cleared from an inventory or crafting grid). Job 40: a legacy collar destroyed or dropped is
 * imported as a dead pet. Each test has its owners 64 blocks from the others'.
 */
@ExtendWith(GameFixture.RestoreConfig.class)
class CatBedRevivalTest extends GameFixture.SharedWorld {
    private record Dead(UUID pet, BlockPos bed, ItemStack collar) {
    }

    /** A cat linked with the training string to a bed at (x, z) beside its owner and killed; its collar, taken from the owner. */
    private static Dead dead(ServerPlayer owner, int x, int z) {
        BlockPos bed = game.bed(owner, new BlockPos(x, -60, z));
        ImprovedCatEntity cat = game.tamedCat(owner, x + 0.5, -60, z + 2.5);
        GameFixture.link(owner, bed, cat);
        owner.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        cat.kill(game.level());
        for (int slot = 0; ; slot++)
            if (owner.getInventory().getItem(slot).is(ModItems.CAT_COLLAR)) {
                ItemStack collar = owner.getInventory().getItem(slot);
                owner.getInventory().setItem(slot, ItemStack.EMPTY);
                return new Dead(cat.featureState().petId(), bed, collar);
            }
    }

    /** The stack lying still on the floor (or over a hole in it) at (x, z). */
    private static void lying(ItemStack stack, double x, double z) {
        ItemEntity item = new ItemEntity(game.level(), x, -60, z, stack);
        item.setDeltaMovement(Vec3.ZERO);
        game.level().addFreshEntity(item);
    }

    private static boolean revivedOnBed(Dead dead) {
        return !game.level().getEntitiesOfClass(ImprovedCatEntity.class, new AABB(dead.bed()).inflate(2),
                cat -> cat.featureState().petId().equals(dead.pet()) && cat.isAlive() && cat.isOrderedToSit()).isEmpty();
    }

    @Test
    void aKilledCollarOrOneFallenOutOfTheWorldRevivesTheCatOnItsBed() {
        GameFixture.publish(config -> config.toggles.bedRevivalEnabled = true);
        ServerPlayer owner = game.join("Owner", 0.5, -60, 0.5);
        Dead killed = dead(owner, 2, 0);
        Dead fallen = dead(owner, -4, 0);
        lying(killed.collar(), 0.5, -3.5);
        game.console("kill @e[type=minecraft:item]");
        assertTrue(revivedOnBed(killed));
        assertEquals("notification.cozys-improved-cats.cat_revived", GameFixture.lastNotice(owner));

        for (int y = -64; y <= -61; y++) game.level().setBlock(new BlockPos(0, y, -6), Blocks.AIR.defaultBlockState(), 3);
        lying(fallen.collar(), 0.5, -5.5);
        for (int tick = 0; tick < 100 && !revivedOnBed(fallen); tick++) game.tick(1);
        assertTrue(revivedOnBed(fallen));
    }

    @Test
    void clearingTheCollarFromTheInventoryOrCraftingGridRevivesTheCat() {
        GameFixture.publish(config -> config.toggles.bedRevivalEnabled = true);
        ServerPlayer owner = game.join("Clearer", 64.5, -60, 0.5);
        Dead held = dead(owner, 66, 0);
        Dead crafting = dead(owner, 60, 0);
        owner.getInventory().setItem(0, held.collar());
        owner.inventoryMenu.getCraftSlots().setItem(0, crafting.collar());
        game.console("clear Clearer cozys-improved-cats:cat_collar");
        assertTrue(revivedOnBed(held));
        assertTrue(revivedOnBed(crafting));
    }

    @Test
    void withBedRevivalOffADestroyedCollarRevivesNothing() {
        ServerPlayer owner = game.join("Off", 128.5, -60, 0.5);
        Dead dead = dead(owner, 130, 0);
        owner.getInventory().setItem(0, dead.collar());
        game.console("clear Off cozys-improved-cats:cat_collar");
        game.tick(20);
        assertFalse(revivedOnBed(dead));
        CatWorldState.Pet pet = CatWorldState.get(game.level()).pet(dead.pet()).orElseThrow();
        assertEquals(CatWorldState.Phase.DEAD, pet.phase());
        assertFalse(CatWorldState.get(game.level()).bedPending(pet.ticket().orElseThrow()));
    }

    /** Job 40: a collar holding a cat's data but no revival ticket, of a pet the ledger never saw, is imported dead when cleared. */
    @Test
    void aDestroyedLegacyCollarIsImportedAsADeadPet() {
        ServerPlayer owner = game.join("Legacy", 192.5, -60, 0.5);
        ImprovedCatEntity cat = game.tamedCat(owner, 194.5, 0.5);
        cat.discard();
        ItemStack collar = new ItemStack(ModItems.CAT_COLLAR);
        collar.set(DataComponents.CUSTOM_DATA, CustomData.of(DataUtils.toCollarNbt(cat)));
        owner.getInventory().setItem(0, collar);
        UUID pet = cat.featureState().petId();
        game.tick(1);
        assertTrue(CatWorldState.get(game.level()).pet(pet).isEmpty());
        game.console("clear Legacy cozys-improved-cats:cat_collar");
        CatWorldState.Pet imported = CatWorldState.get(game.level()).pet(pet).orElseThrow();
        assertEquals(CatWorldState.Phase.DEAD, imported.phase());
        assertEquals(owner.getUUID(), imported.owner());
        assertTrue(imported.ticket().isPresent());

        // An older collar, with no data version and its colour as a dye number, is imported when dropped.
        CompoundTag old = DataUtils.toCollarNbt(cat);
        old.remove("CozyCatsDataVersion");
        old.remove("CozyCatsFeatures");
        old.putInt("CollarColor", 14);
        ItemStack numeric = new ItemStack(ModItems.CAT_COLLAR);
        numeric.set(DataComponents.CUSTOM_DATA, CustomData.of(old));
        CompoundTag dropped = owner.drop(numeric, false, null).getItem().get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals("red", dropped.getStringOr("CollarColor", ""));
        CatWorldState.Pet numericPet = CatWorldState.get(game.level()).pet(
                CollarData.parse(dropped).data().orElseThrow().features().orElseThrow().petId()).orElseThrow();
        assertEquals(CatWorldState.Phase.DEAD, numericPet.phase());
        assertEquals(dropped.getStringOr("CozyCatsRevivalTicket", ""), numericPet.ticket().orElseThrow().toString());
    }
}

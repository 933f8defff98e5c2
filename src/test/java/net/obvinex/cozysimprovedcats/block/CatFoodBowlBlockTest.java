package net.obvinex.cozysimprovedcats.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.menu.CatFoodBowlMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Job 49: the food bowl, placed, stocked through its menu, and broken. */
class CatFoodBowlBlockTest extends GameFixture.SharedWorld {
    /** Menu slot of the player's first hotbar slot: after the bowl's 3 slots and the 27 inventory slots. */
    private static final int HOTBAR = 30;

    /** The owner's menu takes only cat food, by click or shift-click, and the block shows how full it is. */
    @Test
    void ownerStocksTheBowlThroughItsMenu() {
        ServerPlayer owner = game.join("Stocker", 0.5, -60, 0.5);
        BlockPos pos = game.bowl(owner, new BlockPos(2, -60, 0));
        CatFoodBowlBlockEntity bowl = (CatFoodBowlBlockEntity) game.level().getBlockEntity(pos);
        assertEquals(Optional.of(owner.getUUID()), bowl.owner());
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(owner, ItemStack.EMPTY, pos));
        CatFoodBowlMenu menu = assertInstanceOf(CatFoodBowlMenu.class, owner.containerMenu);
        assertNotSame(menu, assertInstanceOf(CatFoodBowlMenu.class, owner.getClientMenu()));

        Inventory inventory = owner.getInventory();
        inventory.setItem(0, new ItemStack(Items.COD, 32));
        inventory.setItem(1, new ItemStack(Items.BOWL));
        menu.clicked(HOTBAR, 0, ContainerInput.PICKUP, owner);
        menu.clicked(0, 0, ContainerInput.PICKUP, owner);
        assertEquals(32, bowl.inventory().getItem(0).getCount());
        assertEquals(1, fullness(pos));
        // An empty bowl is no cat food: the slot refuses it, by click or shift-click.
        menu.clicked(HOTBAR + 1, 0, ContainerInput.PICKUP, owner);
        menu.clicked(1, 0, ContainerInput.PICKUP, owner);
        assertTrue(bowl.inventory().getItem(1).isEmpty());
        menu.clicked(HOTBAR + 1, 0, ContainerInput.PICKUP, owner);
        menu.clicked(HOTBAR + 1, 0, ContainerInput.QUICK_MOVE, owner);
        assertTrue(inventory.getItem(1).is(Items.BOWL));

        inventory.setItem(2, new ItemStack(Items.SALMON, 64));
        inventory.setItem(3, new ItemStack(Items.CHICKEN, 64));
        menu.clicked(HOTBAR + 2, 0, ContainerInput.QUICK_MOVE, owner);
        assertEquals(2, fullness(pos));
        menu.clicked(HOTBAR + 3, 0, ContainerInput.QUICK_MOVE, owner);
        assertEquals(3, fullness(pos));
        assertTrue(bowl.inventory().getItem(2).is(Items.CHICKEN));
        // Shift-clicked out of the bowl, the cod goes back to the player.
        menu.clicked(0, 0, ContainerInput.QUICK_MOVE, owner);
        assertEquals(2, fullness(pos));
        assertEquals(32, inventory.countItem(Items.COD));
    }

    /** Another player's click opens nothing and says nothing; breaking the bowl drops it, its slots and stored food. */
    @Test
    void strangersCannotOpenItAndBreakingDropsItsFood() {
        ServerPlayer owner = game.join("Keeper", 0.5, -60, 8.5);
        BlockPos pos = game.bowl(owner, new BlockPos(2, -60, 8));
        CatFoodBowlBlockEntity bowl = (CatFoodBowlBlockEntity) game.level().getBlockEntity(pos);
        // Food stored beyond the three slots, as a bowl saved with more slots loads.
        CompoundTag saved = bowl.saveWithoutMetadata(game.level().registryAccess());
        saved.getCompound("cozy_bowl").orElseThrow().put("overflow",
                ItemStack.CODEC.listOf().encodeStart(NbtOps.INSTANCE, List.of(new ItemStack(Items.SALMON, 7))).getOrThrow());
        bowl.loadCustomOnly(saved, game.level().registryAccess());
        bowl.inventory().setItem(1, new ItemStack(Items.COD, 5));

        ServerPlayer stranger = game.join("Snooper", 1.5, -60, 9.5);
        GameFixture.useOn(stranger, ItemStack.EMPTY, pos);
        assertSame(stranger.inventoryMenu, stranger.containerMenu);
        assertTrue(stranger.getOverlayMessages().isEmpty() && stranger.getSystemMessages().isEmpty());

        assertTrue(ServerPlayerGameMode.destroyBlock(owner, pos));
        List<ItemEntity> drops = game.level().getEntitiesOfClass(ItemEntity.class, new AABB(pos));
        assertEquals(List.of("1 cozys-improved-cats:cat_food_bowl", "5 minecraft:cod", "7 minecraft:salmon"),
                drops.stream().map(drop -> drop.getItem().getCount() + " " + drop.getItem().getItem()).sorted().toList());
    }

    private static int fullness(BlockPos pos) {
        return game.level().getBlockState(pos).getValue(CatFoodBowlBlock.FULLNESS);
    }
}

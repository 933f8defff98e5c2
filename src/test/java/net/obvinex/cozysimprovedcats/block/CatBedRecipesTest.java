/*
 * Runs crafting grids through the server's recipe manager, then places and breaks a bed in the
 * shared world. It checks that the crafted bed item carries the wool's colour as a block-state
 * property. It also checks that the shaped recipe matches mirrored and rejects a fish outside the
 * tag, and that dyeing recolours the bed while keeping its custom name. Finally, the placed block
 * and its single drop must keep the new colour.
 */
package net.obvinex.cozysimprovedcats.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.Test;

/** Job 43: cat beds crafted and recoloured by the generated recipes keep their colour when placed and broken. */
class CatBedRecipesTest extends GameFixture.SharedWorld {
    @Test
    void woolPlanksAndFishMakeABedOfTheWoolsColourWhichDyeRecoloursAndItsBlockKeeps() {
        ItemStack wool = new ItemStack(Items.WOOL.pick(DyeColor.RED));
        ItemStack planks = new ItemStack(Items.OAK_PLANKS);
        // Nine slots at width 3 make a 3x3 grid: wool, wool over planks, planks over salmon, all
        // in the left columns.
        ItemStack bed = craft(3, wool, wool, ItemStack.EMPTY, planks, planks, ItemStack.EMPTY, new ItemStack(Items.SALMON), ItemStack.EMPTY,
                ItemStack.EMPTY);
        assertTrue(bed.is(ModBlocks.CAT_BED_ITEM));
        assertEquals(color(DyeColor.RED), bed.get(DataComponents.BLOCK_STATE));
        // Mirrored, and without a fish from the furniture_fish tag, as the shaped recipe says.
        assertEquals(color(DyeColor.RED), craft(2, wool, wool, planks, planks, ItemStack.EMPTY, new ItemStack(Items.COD)).get(DataComponents.BLOCK_STATE));
        // Beef is not a furniture fish, so no recipe matches and craft returns the empty stack.
        assertEquals(ItemStack.EMPTY, craft(2, wool, wool, planks, planks, new ItemStack(Items.BEEF), ItemStack.EMPTY));

        bed.set(DataComponents.CUSTOM_NAME, Component.literal("Naptime"));
        // The named red bed and one blue dye in a 3x3 grid; the result must take the new colour
        // and carry over the custom name set above.
        ItemStack blue = craft(3, ItemStack.EMPTY, bed, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, new ItemStack(Items.DYE.pick(DyeColor.BLUE)),
                ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
        assertEquals(color(DyeColor.BLUE), blue.get(DataComponents.BLOCK_STATE));
        assertEquals("Naptime", blue.get(DataComponents.CUSTOM_NAME).getString());

        ServerPlayer player = game.join("Crafter", 0.5, -60, 0.5);
        // useOn clicks the top face of this floor block, so the bed is placed one block up, at
        // floor.above().
        BlockPos floor = new BlockPos(3, -61, 0);
        GameFixture.useOn(player, blue, floor);
        assertEquals(DyeColor.BLUE, game.level().getBlockState(floor.above()).getValue(CatBedBlock.COLOR));
        List<Entity> before = items();
        assertTrue(ServerPlayerGameMode.destroyBlock(player, floor.above()));
        List<Entity> dropped = items();
        // Removing the item entities seen before the break leaves only those dropped by it.
        dropped.removeAll(before);
        assertEquals(1, dropped.size());
        ItemStack drop = ((ItemEntity) dropped.getFirst()).getItem();
        assertTrue(drop.is(ModBlocks.CAT_BED_ITEM));
        assertEquals(color(DyeColor.BLUE), drop.get(DataComponents.BLOCK_STATE));
    }

    /** The crafting grid's result: the first crafting recipe it matches, assembled; empty when none does. */
    private static ItemStack craft(int width, ItemStack... grid) {
        // The height is the slot count divided by the width, so 9 slots at width 3 give 3 rows and
        // 6 slots at width 2 give 3 rows.
        CraftingInput input = CraftingInput.of(width, grid.length / width, List.of(grid));
        // The first matching crafting recipe is assembled from the same input; with no match the
        // result is ItemStack.EMPTY.
        return game.server().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, game.level())
                .map(recipe -> recipe.value().assemble(input)).orElse(ItemStack.EMPTY);
    }

    private static BlockItemStateProperties color(DyeColor color) {
        return new BlockItemStateProperties(Map.of("color", color.getSerializedName()));
    }

    private static List<Entity> items() {
        List<Entity> items = new ArrayList<>();
        // Entities already marked removed are skipped, so only live item entities are compared.
        for (Entity entity : game.level().getAllEntities()) if (entity instanceof ItemEntity && !entity.isRemoved()) items.add(entity);
        return items;
    }
}

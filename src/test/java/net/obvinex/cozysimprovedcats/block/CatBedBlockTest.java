package net.obvinex.cozysimprovedcats.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class CatBedBlockTest extends GameFixture.SharedWorld {
    /** Job 41: a placed bed is a home, a moved one keeps it, a broken one frees its cat. */
    @Test
    void placingMovingAndBreakingABedKeepTheHomeRegistry() {
        ServerLevel level = game.level();
        CatWorldState state = CatWorldState.get(level);
        ServerPlayer owner = game.join("Placer", 0.5, -60, 0.5);
        BlockPos pos = game.bed(owner, new BlockPos(2, -60, 0));
        CatBedBlockEntity bed = (CatBedBlockEntity) level.getBlockEntity(pos);
        UUID id = bed.identity().orElseThrow().id();
        assertEquals(owner.getUUID(), bed.identity().orElseThrow().owner());
        assertEquals(GlobalPos.of(level.dimension(), pos), state.home(id).orElseThrow().location());
        assertEquals(8, state.home(id).orElseThrow().radius());
        ImprovedCatEntity cat = game.tamedCat(owner, 1.5, -60, 1.5);
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.link(owner, pos, cat));
        CatHomeService.mode(owner, cat, cat.featureState().petId(), CatMode.STAY);
        cat.setOrderedToSit(false);

        // Carried away: the block entity goes while the block is still a bed, then it is set down
        // with its data elsewhere.
        CompoundTag data = bed.saveWithoutMetadata(level.registryAccess());
        level.removeBlockEntity(pos);
        assertTrue(state.home(id).orElseThrow().inTransit());
        level.removeBlock(pos, false);
        BlockPos moved = new BlockPos(4, -60, 0);
        level.setBlock(moved, ModBlocks.CAT_BED.defaultBlockState(), 3);
        level.getBlockEntity(moved).loadCustomOnly(data, level.registryAccess());
        CatWorldState.Home home = state.home(id).orElseThrow();
        assertFalse(home.inTransit());
        assertEquals(moved, home.location().pos());
        assertEquals(Optional.of(cat.featureState().petId()), home.pet());

        // Broken while the owner stands near: the cat is back to FOLLOW and stays standing.
        assertTrue(ServerPlayerGameMode.destroyBlock(owner, moved));
        assertEquals(Optional.empty(), state.home(id));
        assertEquals(Optional.empty(), cat.featureState().homeId());
        assertEquals(CatMode.FOLLOW, cat.featureState().mode());
        assertFalse(cat.isOrderedToSit());

        // Broken by someone else while the owner is away: the cat sits.
        BlockPos second = game.bed(owner, new BlockPos(2, -60, 0));
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.link(owner, second, cat));
        owner.setPos(40.5, -60, 0.5);
        assertTrue(ServerPlayerGameMode.destroyBlock(game.join("Breaker", 1.5, -60, 0.5), second));
        assertEquals(Optional.empty(), cat.featureState().homeId());
        assertTrue(cat.isOrderedToSit());

        // A bed set without a placing player has no owner and is no home.
        BlockPos unowned = new BlockPos(6, -60, 0);
        level.setBlock(unowned, ModBlocks.CAT_BED.defaultBlockState(), 3);
        assertEquals(Optional.empty(), ((CatBedBlockEntity) level.getBlockEntity(unowned)).identity());
        assertEquals(Optional.empty(), CatHomeService.validBed(level, unowned));
    }

    /** Job 42: the owner dyes the bed within reach, using one dye; same colour uses none; others fail. */
    @Test
    void ownerDyesTheBedWithinReach() {
        ServerPlayer owner = game.join("Dyer", 0.5, -60, 5.5);
        BlockPos pos = game.bed(owner, new BlockPos(2, -60, 5));
        ItemStack red = new ItemStack(Items.DYE.pick(DyeColor.RED), 2);
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(owner, red, pos));
        assertEquals(DyeColor.RED, game.level().getBlockState(pos).getValue(CatBedBlock.COLOR));
        assertEquals(1, red.getCount());
        assertTrue(CatHomeService.validBed(game.level(), pos).isPresent());
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(owner, red, pos));
        assertEquals(1, red.getCount());

        // The block refuses; the dye, having no use on a bed, is kept.
        ItemStack blue = new ItemStack(Items.DYE.pick(DyeColor.BLUE));
        GameFixture.useOn(game.join("Stranger", 1.5, -60, 5.5), blue, pos);
        owner.setPos(11.5, -60, 5.5);
        GameFixture.useOn(owner, blue, pos);
        assertEquals(DyeColor.RED, game.level().getBlockState(pos).getValue(CatBedBlock.COLOR));
        assertEquals(1, blue.getCount());
    }
}

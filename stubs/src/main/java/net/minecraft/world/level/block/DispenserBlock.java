// Stand-in for net.minecraft.world.level.block.DispenserBlock (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A dispenser. A redstone pulse schedules its tick (the stand-in has no redstone: whoever pulses it schedules the tick),
 * and the tick dispenses one item of a random slot towards {@link #FACING}: a spawn egg spawns its mob in the block in
 * front, anything else is thrown out.
 */
public class DispenserBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);
    public static final MapCodec<DispenserBlock> CODEC = simpleCodec(DispenserBlock::new);

    public DispenserBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DispenserBlockEntity(pos, state);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!(level.getBlockEntity(pos) instanceof DispenserBlockEntity dispenser)) return;
        int slot = dispenser.getRandomSlot(random);
        if (slot < 0) return;
        ItemStack stack = dispenser.getItem(slot);
        BlockPos front = pos.relative(state.getValue(FACING));
        if (stack.getItem() instanceof SpawnEggItem egg) {
            if (egg.getType().spawn(level, front, EntitySpawnReason.DISPENSER) != null) stack.shrink(1);
        } else {
            Containers.dropItemStack(level, front.getX(), front.getY(), front.getZ(), stack.split(1));
        }
    }
}

// Stand-in for net.minecraft.server.level.ServerPlayerGameMode (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** How the server carries out a player's clicks with an item. */
public final class ServerPlayerGameMode {
    private ServerPlayerGameMode() {
    }

    /** Right-click in the air: the item's use. */
    public static InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().use(level, player, hand);
    }

    /**
     * Right-click on a block: the block's use with the item first, then (main hand, when the block
     * asks) its use with an empty hand, then the item's use on the block.
     */
    public static InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!(player.isShiftKeyDown() && !stack.isEmpty())) {
            InteractionResult result = state.useItemOn(stack.copy().isEmpty() ? ItemStack.EMPTY : stack, level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result instanceof InteractionResult.TryEmptyHandInteraction && hand == InteractionHand.MAIN_HAND) {
                InteractionResult empty = state.useWithoutItem(level, player, hit);
                if (empty.consumesAction()) return empty;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(level, player, hand, stack, hit));
    }

    /**
     * A player breaks a block: it is removed, its block entity's removal side effects running as it goes; unless the
     * player is in creative mode, the block drops its loot.
     */
    public static boolean destroyBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        BlockEntity blockEntity = player.level().getBlockEntity(pos);
        if (state.isAir() || !player.level().removeBlock(pos, false)) return false;
        if (!player.isCreative()) Block.dropResources(state, player.level(), pos, blockEntity, player, player.getMainHandItem());
        return true;
    }
}

package net.obvinex.cozysimprovedcats.item.custom;

import net.obvinex.cozysimprovedcats.entity.state.CatBedRevival;
import net.obvinex.cozysimprovedcats.entity.state.CollarRevival;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/**
 * The cat collar. Used on a block by the cat's owner, it revives the dead cat it carries on the
 * clicked face, and is used up.
 */
public final class CatCollarItem extends Item {
    public CatCollarItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack collar = context.getItemInHand();
        BlockPos position = context.getClickedPos().relative(context.getClickedFace());
        CollarRevival.Result result = CollarRevival.revive(collar, level, player, position, level::addFreshEntity);
        if (result.cat().isPresent()) {
            // The same particles, sound, criterion and cat_revived notice as a revival at the bed.
            CatBedRevival.feedback(result.cat().orElseThrow());
            collar.consume(1, player);
            return InteractionResult.SUCCESS_SERVER;
        }
        // The detail text says which check failed; the key names the kind of failure.
        String key = switch (result.failure()) {
            case DISABLED -> "revive_disabled";
            case NOT_OWNER -> "not_your_collar";
            case INVALID_DATA -> "incomplete_collar";
            default -> "invalid_collar";
        };
        MessageUtil.send(player, Component.translatable("notification.cozys-improved-cats." + key, result.detail()), true);
        return InteractionResult.FAIL;
    }
}

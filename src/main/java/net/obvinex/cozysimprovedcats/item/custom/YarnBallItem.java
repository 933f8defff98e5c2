package net.obvinex.cozysimprovedcats.item.custom;

import net.obvinex.cozysimprovedcats.entity.state.CatFetchTransfers;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The yarn ball. Using it throws one ball for the thrower's cats to fetch; CatFetchTransfers marks
 * the thrown ball and takes it from the held stack.
 */
public final class YarnBallItem extends Item {
    public YarnBallItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }
        return CatFetchTransfers.throwBall(serverLevel, player, player.getItemInHand(hand))
                ? InteractionResult.SUCCESS_SERVER
                : InteractionResult.FAIL;
    }
}

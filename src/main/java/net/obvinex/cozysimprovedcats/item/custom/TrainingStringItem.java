package net.obvinex.cozysimprovedcats.item.custom;

import java.util.Locale;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatPermissions;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.obvinex.cozysimprovedcats.util.DataUtils;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * The training string. Used on a cat bed it selects that bed; used on a cat it links the cat to
 * the selected bed, or, with no bed selected, shows the cat's stats and keeps its data on the
 * string for the tooltip. Used in the air it cancels a pending selection. CatBedBlock and
 * CatInteractionController pass every string click through to this item. Each successful use
 * wears the string by one point.
 */
public final class TrainingStringItem extends Item {
    public TrainingStringItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null || !context.getLevel().getBlockState(context.getClickedPos()).is(ModBlocks.CAT_BED)) {
            return InteractionResult.PASS;
        }
        // The client only predicts success; the selection is made on the server.
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        CatHomeService.Result result = CatHomeService.select(player, level, context.getClickedPos());
        // Here TOO_FAR is the distance to the bed, so it keeps its own key.
        MessageUtil.send(player, Component.translatable("home.cozys-improved-cats." + result.name().toLowerCase(Locale.ROOT)), true);
        if (result != CatHomeService.Result.SELECTED) {
            return InteractionResult.FAIL;
        }
        context.getItemInHand().hurtAndBreak(1, player, context.getHand());
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof ImprovedCatEntity cat)) {
            return InteractionResult.PASS;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        // A bed selected with the string waits for a cat, so the click links. linkSelected keeps
        // a selection whose link failed, so the player can retry.
        if (CatWorldState.get(level).selection(player.getUUID()).isPresent()) {
            CatHomeService.Result result = CatHomeService.linkSelected(player, cat);
            // Reported as CatCommands reports results for a cat: TOO_FAR uses "cat_too_far".
            MessageUtil.send(player, Component.translatable("home.cozys-improved-cats."
                    + (result == CatHomeService.Result.TOO_FAR ? "cat_too_far" : result.name().toLowerCase(Locale.ROOT))), true);
            if (result != CatHomeService.Result.LINKED) {
                return InteractionResult.FAIL;
            }
            stack.hurtAndBreak(1, player, hand);
            return InteractionResult.SUCCESS_SERVER;
        }
        // Without a selection the string reads the cat: anyone the cat accepts care from may look.
        if (CatPermissions.care(cat, player, 8.0) != CatPermissions.Decision.ALLOWED) {
            return InteractionResult.FAIL;
        }
        // The string keeps the same cat data a collar carries, which ModItemTooltips shows.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(DataUtils.toCollarNbt(cat)));
        MessageUtil.sendCatStatsToPlayer(cat, player);
        if (player instanceof ServerPlayer serverPlayer) {
            ModCriteria.CHECK_CAT_STATS.trigger(serverPlayer);
        }
        stack.hurtAndBreak(1, player, hand);
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only a pending selection can be cancelled; otherwise the click is left alone.
        if (!(level instanceof ServerLevel serverLevel)
                || CatWorldState.get(serverLevel).selection(player.getUUID()).isEmpty()) {
            return InteractionResult.PASS;
        }
        CatHomeService.Result result = CatHomeService.cancel(player);
        MessageUtil.send(player, Component.translatable("home.cozys-improved-cats." + result.name().toLowerCase(Locale.ROOT)), true);
        return InteractionResult.SUCCESS_SERVER;
    }
}

/*
 * A written book item whose stack data is replaced with CatGuidebook.content() at three points: in
 * m_7968_, in m_7836_, and on server-side use in m_7203_. Each override calls the superclass first
 * and then writes the content, so the guidebook content takes precedence over what the superclass
 * puts on the stack.
 */
package net.obvinex.cozysimprovedcats.item.custom;

import net.minecraft.network.protocol.game.ClientboundOpenBookPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;
import net.minecraft.world.level.Level;

public final class CatGuidebookItem extends WrittenBookItem {
    public CatGuidebookItem(Item.Properties properties) { super(properties); }

    @Override
    public ItemStack m_7968_() {
        ItemStack stack = super.m_7968_();
        stack.m_41751_(CatGuidebook.content());
        return stack;
    }

    @Override
    public void m_7836_(ItemStack stack, Level level, Player player) {
        super.m_7836_(stack, level, player);
        stack.m_41751_(CatGuidebook.content());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server-side player refreshes the content and sends ClientboundOpenBookPacket
        // for the hand in use, so the book opens with the latest content even for an old stack.
        if (player instanceof ServerPlayer serverPlayer) {
            stack.m_41751_(CatGuidebook.content());
            serverPlayer.f_36096_.m_38946_();
            serverPlayer.f_8906_.m_9829_(new ClientboundOpenBookPacket(hand));
        }
        // The use stat is recorded on both sides, outside the server-only branch.
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}

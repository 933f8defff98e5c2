/*
 * Item helpers tied to a player: consume acts only when the player's ability flag f_35937_ is
 * false, while damage always calls m_41622_ with a callback bound to the given hand.
 */
package net.obvinex.cozysimprovedcats.platform;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ItemActions {
    private ItemActions() {}

    public static void consume(ItemStack stack, int amount, Player player) {
        // With f_35937_ set, the stack is left untouched and amount has no effect.
        if (!player.m_150110_().f_35937_) stack.m_41774_(amount);
    }

    public static void damage(ItemStack stack, int amount, Player player,
                              InteractionHand hand) {
        stack.m_41622_(amount, player, actor -> actor.m_21190_(hand));
    }
}

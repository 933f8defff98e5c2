// Stand-in for net.minecraft.world.item.FishingRodItem (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

/** Casts a hook, or reels the cast one in (which wears the rod). */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.isClientSide()) rod.hurtAndBreak(player.fishing.retrieve(rod), player, hand);
        } else if (!level.isClientSide()) {
            level.addFreshEntity(new FishingHook(player, level));
        }
        return InteractionResult.SUCCESS;
    }
}

// Stand-in for net.minecraft.client.renderer.item.ItemModelResolver (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Fills item render states from stacks. */
public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, LivingEntity holder) {
        state.clear();
        if (stack.isEmpty()) return;
        state.stack = stack.copy();
    }
}

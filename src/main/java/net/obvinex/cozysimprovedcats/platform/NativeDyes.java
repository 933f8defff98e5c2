/*
 * Mixes two dye colors by placing one dye item of each color in a 2 by 1 CraftingContainer and
 * asking the level's recipe manager for a matching recipe of type f_44107_. If one matches and its
 * result item is a DyeItem, that dye's color is returned; otherwise one of the two inputs is
 * picked at random.
 */
package net.obvinex.cozysimprovedcats.platform;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

public final class NativeDyes {
    private NativeDyes() {}

    public static DyeColor mix(ServerLevel level, DyeColor first, DyeColor second) {
        // The container needs a menu, so an anonymous AbstractContainerMenu with a null type and
        // id -1 is supplied, overriding both abstract methods to return an empty stack and false.
        var input = new CraftingContainer(
                new AbstractContainerMenu(null, -1) {
                    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
                    @Override public boolean m_6875_(Player player) { return false; }
                }, 2, 1);
        input.m_6836_(0, new ItemStack(DyeItem.m_41082_(first)));
        input.m_6836_(1, new ItemStack(DyeItem.m_41082_(second)));
        Optional<CraftingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44107_, input, level);
        if (recipe.isPresent()) {
            var result = recipe.get().m_5874_(input);
            // A matching recipe whose result is not a DyeItem falls through to the random choice,
            // just as no match does.
            if (result.m_41720_() instanceof DyeItem dye) return dye.m_41089_();
        }
        // When m_188499_ on the level's random is true the result is first, otherwise second, so
        // mixing a color with itself yields that color.
        return level.f_46441_.m_188499_() ? first : second;
    }
}

// Stand-in for net.minecraft.world.item.CreativeModeTab (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** A creative inventory tab. */
public class CreativeModeTab {
    private final List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(Component displayName) {
    }

    /** The items the tab shows, as the last contents event built them. */
    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /** Where a tab's contents are written. */
    public interface Output {
        void accept(ItemStack stack);

        default void accept(net.minecraft.world.level.ItemLike item) {
            accept(new ItemStack(item));
        }
    }
}

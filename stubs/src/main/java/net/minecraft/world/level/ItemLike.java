// Stand-in for net.minecraft.world.level.ItemLike (Minecraft): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item (items, blocks). */
public interface ItemLike {
    Item asItem();
}

// Stand-in for net.minecraft.world.Container (Minecraft): only what the mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots. */
public interface Container extends Iterable<ItemStack> {
    @Override
    default java.util.Iterator<ItemStack> iterator() {
        // Takes each slot's stack up front, whereas the game's iterator reads each slot only when
        // next() reaches it.
        java.util.List<ItemStack> stacks = new java.util.ArrayList<>();
        for (int slot = 0; slot < getContainerSize(); slot++) stacks.add(getItem(slot));
        return stacks.iterator();
    }

    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    void clearContent();

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    default boolean canTakeItem(Container target, int slot, ItemStack stack) {
        return true;
    }

    default int countItem(net.minecraft.world.item.Item item) {
        int count = 0;
        for (int slot = 0; slot < getContainerSize(); slot++)
            if (getItem(slot).is(item)) count += getItem(slot).getCount();
        return count;
    }
}

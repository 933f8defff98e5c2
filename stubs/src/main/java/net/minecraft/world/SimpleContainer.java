// Stand-in for net.minecraft.world.SimpleContainer (Minecraft): only what the mod calls.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** A container backed by a list of stacks. */
public class SimpleContainer implements Container {
    private final int size;
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.size = size;
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return size;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    public List<ItemStack> removeAllItems() {
        List<ItemStack> removed = new ArrayList<>();
        for (ItemStack stack : items) if (!stack.isEmpty()) removed.add(stack);
        clearContent();
        return removed;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack removed = ContainerHelper.removeItem(items, slot, amount);
        if (!removed.isEmpty()) setChanged();
        return removed;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /**
     * Empty here; the game's SimpleContainer tells each registered listener the contents changed.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }
}

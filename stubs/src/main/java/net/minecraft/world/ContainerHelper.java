// Stand-in for net.minecraft.world.ContainerHelper (Minecraft): only what the mod calls.
package net.minecraft.world;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;

/** Helpers over containers and slot lists. */
public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    /** Removes (or, simulating, counts) matching items, up to maxCount unless it is negative. */
    public static int clearOrCountMatchingItems(Container container, Predicate<ItemStack> predicate, int maxCount, boolean simulate) {
        int count = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            int matched = clearOrCountMatchingItems(stack, predicate, maxCount < 0 ? -1 : maxCount - count, simulate);
            if (matched > 0 && !simulate && stack.isEmpty()) container.setItem(slot, ItemStack.EMPTY);
            count += matched;
        }
        return count;
    }

    public static int clearOrCountMatchingItems(ItemStack stack, Predicate<ItemStack> predicate, int maxCount, boolean simulate) {
        if (stack.isEmpty() || !predicate.test(stack)) return 0;
        if (simulate) return stack.getCount();
        int removed = maxCount < 0 ? stack.getCount() : Math.min(maxCount, stack.getCount());
        stack.shrink(removed);
        return removed;
    }
}

// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (the first 9 are the hotbar). */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int selected;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public NonNullList<ItemStack> getNonEquipmentItems() {
        return items;
    }

    @Override
    public int getContainerSize() {
        // Only the 36 main slots here; the game's inventory also counts the armor and offhand
        // slots, 41 in all.
        return INVENTORY_SIZE;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return ContainerHelper.removeItem(items, slot, amount);
    }

    public int getFreeSlot() {
        for (int slot = 0; slot < items.size(); slot++) if (items.get(slot).isEmpty()) return slot;
        return -1;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        // After the selected slot the game also tries the offhand, which this stub does not have.
        if (hasRemainingSpaceForItem(getSelectedItem(), stack)) return selected;
        for (int slot = 0; slot < items.size(); slot++) if (hasRemainingSpaceForItem(items.get(slot), stack)) return slot;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack present, ItemStack stack) {
        return !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack) && present.isStackable()
                && present.getCount() < getMaxStackSize(present);
    }

    /** Adds the whole stack, or as much as fits; true when it all went in (the stack is emptied). */
    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot >= 0) {
            // That slot only.
            int before = stack.getCount();
            addToSlot(slot, stack);
            setChanged();
            return stack.getCount() < before;
        }
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target < 0) target = getFreeSlot();
            if (target < 0) break;
            addToSlot(target, stack);
        }
        setChanged();
        if (stack.isEmpty()) return true;
        if (player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return false;
    }

    /** Fills the slot when empty, else tops it up with the same item as far as it has room. */
    private void addToSlot(int slot, ItemStack stack) {
        ItemStack present = items.get(slot);
        if (present.isEmpty()) {
            items.set(slot, stack.split(getMaxStackSize(stack)));
        } else if (hasRemainingSpaceForItem(present, stack)) {
            int moved = Math.min(stack.getCount(), getMaxStackSize(present) - present.getCount());
            present.grow(moved);
            stack.shrink(moved);
        }
    }

    /** Removes (or, when testing, counts) matching items here and in the crafting grid. */
    public int clearOrCountMatchingItems(Predicate<ItemStack> predicate, boolean test, int maxCount, Container craftSlots) {
        // The game's version also clears or counts the stack held on the open menu's cursor; this
        // one covers only these slots and the grid.
        int count = ContainerHelper.clearOrCountMatchingItems(this, predicate, maxCount, test);
        count += ContainerHelper.clearOrCountMatchingItems(craftSlots, predicate, maxCount < 0 ? -1 : maxCount - count, test);
        return count;
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }

    public int getTimesChanged() {
        return timesChanged;
    }

    @Override
    public void clearContent() {
        items.clear();
    }
}

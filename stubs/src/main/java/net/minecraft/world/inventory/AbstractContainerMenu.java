// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu (Minecraft): only what the mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu: slots over containers, synced integers, the stack under the cursor, and clicks. */
public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final NonNullList<ContainerData> dataSlots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    /** The 27 inventory slots, then the 9 hotbar slots 58 pixels below their top. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(inventory, column + row * 9 + 9, left + column * 18, top + row * 18));
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, left + column * 18, top + 58));
    }

    public abstract ItemStack quickMoveStack(Player player, int slot);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** The client's copy of this menu, which broadcastChanges keeps up to date (in-process: no network). */
    public void setRemote(AbstractContainerMenu remote) {
        this.remote = remote;
        broadcastChanges();
    }

    /** Sends the data and the slots the client does not share to the client's copy. */
    public void broadcastChanges() {
        if (remote == null) return;
        int id = 0;
        for (ContainerData data : dataSlots) for (int index = 0; index < data.getCount(); index++) remote.setData(id++, data.get(index));
        for (Slot slot : slots) {
            Slot copy = slot.index < remote.slots.size() ? remote.slots.get(slot.index) : null;
            if (copy != null && copy.container != slot.container) copy.set(slot.getItem().copy());
        }
    }

    /** A data value the server sent, by its index over all data slots. */
    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
    }

    /** A click: pick up, place or swap with the cursor stack, shift-move, or throw. */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // The game treats slot id -999, a click outside the menu, as dropping the cursor stack;
        // this stub ignores that id and every other out-of-range one.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (input) {
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            }
            case PICKUP -> {
                ItemStack inSlot = slot.getItem();
                if (inSlot.isEmpty()) {
                    if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (slot.mayPickup(player)) {
                    if (carried.isEmpty()) {
                        int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                        carried = slot.remove(amount);
                        slot.onTake(player, carried);
                    } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                        carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    } else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                        ItemStack taken = inSlot;
                        slot.setByPlayer(carried);
                        carried = taken;
                        slot.onTake(player, taken);
                    }
                }
            }
            case THROW -> {
                if (carried.isEmpty() && slot.hasItem() && slot.mayPickup(player)) {
                    ItemStack thrown = slot.remove(button == 0 ? 1 : slot.getItem().getCount());
                    slot.onTake(player, thrown);
                    player.drop(thrown, true, net.minecraft.util.Prediction.SERVER_ONLY);
                }
            }
            // SWAP, CLONE, QUICK_CRAFT and PICKUP_ALL do nothing in this stub, while the game
            // handles hotbar swaps, creative cloning, drag-splitting and double-click gathering.
            default -> {
            }
        }
    }

    /** Called when the menu closes: the cursor stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false, net.minecraft.util.Prediction.SERVER_ONLY);
            carried = ItemStack.EMPTY;
        }
    }

    /** Merges the stack into the slot range, filling matching stacks first, then empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack present = slot.getItem();
                if (!present.isEmpty() && ItemStack.isSameItemSameComponents(stack, present)) {
                    int room = slot.getMaxStackSize(present) - present.getCount();
                    if (room > 0) {
                        int amount = Math.min(room, stack.getCount());
                        stack.shrink(amount);
                        present.grow(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                moved = true;
                break;
            }
        }
        return moved;
    }
}

/*
 * Server-checked menu for a cat food bowl: three food slots backed by the bowl's inventory, the
 * player's inventory below them, and one synced counter of overflow stacks. provider opens the
 * menu only if four checks pass: distance, chunk residency, block entity type and authorization.
 * Its createMenu serves only that same player. The client builds its own copy from the Opening
 * record through the public constructor, with no bowl and a placeholder three-slot container.
 * Clicks, shift-clicks and button presses re-run stillValid. broadcastChanges refreshes the
 * overflow count before syncing, so the client's hasStoredFood follows the server.
 */
package net.obvinex.cozysimprovedcats.menu;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.block.CatFoodBowlBlockEntity;
import net.obvinex.cozysimprovedcats.entity.behavior.CatFeeding;
import net.obvinex.cozysimprovedcats.platform.ExtendedMenuProvider;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class CatFoodBowlMenu extends AbstractContainerMenu {
    /**
     * Identifies the bowl this menu was opened for; stillValid compares both fields with the live
     * bowl, so a different bowl now at the same position fails the identity check.
     */
    public record Opening(BlockPos position, UUID identity) {
        // Sends the bowl position and identity to the client when the menu opens.
        public static final StreamCodec<RegistryFriendlyByteBuf, Opening> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeBlockPos(value.position());
                buffer.writeUUID(value.identity());
            },
            buffer -> new Opening(buffer.readBlockPos(), buffer.readUUID()));

        /**
         * Stores an immutable copy of the position so the recorded spot cannot shift after
         * opening, and rejects a null identity.
         */
        public Opening {
            position = position.immutable();
            Objects.requireNonNull(identity);
        }
    }

    private final Opening opening;
    // Null on the client, where the slots use a placeholder container.
    private final CatFoodBowlBlockEntity bowl;
    /**
     * UUID of the player whose inventory built this menu; on the server, stillValid requires the
     * checking player to match it.
     */
    private final UUID actor;
    // Menu button id that asks the server to recover stored food.
    public static final int RECOVER_STORED_FOOD = 30;
    // Synced count of overflow stacks held by the bowl.
    private final SimpleContainerData recovery = new SimpleContainerData(1);

    /**
     * Client-side constructor used by the menu type; with a null bowl, stillValid passes only on
     * the client.
     */
    public CatFoodBowlMenu(final int id, final Inventory inventory, final Opening opening) {
        this(id, inventory, opening, null);
    }

    private CatFoodBowlMenu(final int id, final Inventory inventory, final Opening opening, final CatFoodBowlBlockEntity bowl) {
        super(ModMenus.CAT_FOOD_BOWL, id);
        this.opening = opening;
        this.bowl = bowl;
        this.actor = inventory.player.getUUID();
        // The data slot is registered before the first refresh so the initial overflow count goes
        // out with the normal data sync.
        addDataSlots(recovery);
        refreshRecovery();
        // Slots 0 to 2 are the bowl, laid out at x = 62, 80 and 98. quickMoveStack relies on this
        // order, with the player slots from index 3 onward.
        Container container = bowl == null ? new SimpleContainer(3) : bowl.inventory();
        for (int slot = 0; slot < 3; ++slot) {
            addSlot(new Slot(container, slot, 62 + slot * 18, 18) {
                @Override
                public boolean mayPlace(final ItemStack stack) {
                    return CatFeeding.supported(stack);
                }

                @Override
                public boolean mayPickup(final Player player) {
                    // Taking items out requires the menu to still be valid for that player, so a
                    // stale menu cannot empty a bowl that has been replaced or revoked.
                    return CatFoodBowlMenu.this.stillValid(player);
                }
            });
        }
        // Player inventory and hotbar, starting at x 8, y 84; these occupy slot indices 3 and up.
        addStandardInventorySlots(inventory, 8, 84);
    }

    /**
     * Returns empty unless four checks pass: the player is within 8 blocks (squared distance 64)
     * of the bowl's centre, its chunk is already loaded, the block entity is a bowl, and the bowl
     * authorizes the player. Block coordinates are shifted right by 4 to get chunk coordinates, so
     * x = 37 gives chunk 2.
     */
    public static Optional<ExtendedMenuProvider<Opening>> provider(final ServerPlayer actor, final BlockPos position) {
        // Read only after the chunk is resident so menu opening never triggers cascading generation.
        if (position.distToCenterSqr(actor.position()) > 64.0D
            || actor.level().getChunkSource().getChunkNow(position.getX() >> 4, position.getZ() >> 4) == null
            || !(actor.level().getBlockEntity(position) instanceof CatFoodBowlBlockEntity bowl)
            || !bowl.authorized(actor)) {
            return Optional.empty();
        }
        // Built once and reused both as the client payload and for the server menu, so both sides
        // compare against the same identity.
        Opening opening = new Opening(position, bowl.identity());
        return Optional.of(new ExtendedMenuProvider<>() {
            @Override
            public Opening getScreenOpeningData(final ServerPlayer player) {
                return opening;
            }

            @Override
            public StreamCodec<RegistryFriendlyByteBuf, Opening> openingCodec() {
                return Opening.STREAM_CODEC;
            }

            @Override
            public Component getDisplayName() {
                return Component.translatable("menu.cozys-improved-cats.cat_food_bowl");
            }

            @Override
            public AbstractContainerMenu createMenu(final int id, final Inventory inventory, final Player player) {
                // Refuses any player other than the one checked above by returning no menu.
                if (player != actor) {
                    return null;
                }
                CatFoodBowlMenu menu = new CatFoodBowlMenu(id, inventory, opening, bowl);
                // Re-checks validity when the menu is created, since maintenance or authorization
                // may have changed after the provider was built.
                return menu.stillValid(player) ? menu : null;
            }
        });
    }

    /**
     * On the client copy (null bowl), validity only requires being client side. On the server, the
     * player must be the original actor, the bowl's identity and position must still match the
     * Opening, and the bowl must authorize the player.
     */
    @Override
    public boolean stillValid(final Player player) {
        // The menu is unusable while restoration maintenance blocks the level.
        if (RestorationMaintenance.blocked(player.level())) {
            return false;
        }
        return bowl == null
            ? player.level().isClientSide()
            : actor.equals(player.getUUID())
                && bowl.identity().equals(opening.identity())
                && bowl.getBlockPos().equals(opening.position())
                && bowl.authorized(player);
    }

    /**
     * Once the menu is invalid, every slot click is ignored and no item moves.
     */
    @Override
    public void clicked(final int slot, final int button, final ContainerInput input, final Player player) {
        if (stillValid(player)) {
            super.clicked(slot, button, input, player);
        }
    }

    @Override
    public boolean clickMenuButton(final Player player, final int action) {
        return recover(player, action);
    }

    /**
     * Reads the synced counter, so it also works on the client where bowl is null.
     */
    public boolean hasStoredFood() {
        return recovery.get(0) > 0;
    }

    /**
     * On the client copy the counter is left to the server's sync.
     */
    private void refreshRecovery() {
        if (bowl != null) {
            recovery.set(0, bowl.overflowStacks());
        }
    }

    @Override
    public void broadcastChanges() {
        // Resync the stored-food count before sending changes.
        refreshRecovery();
        super.broadcastChanges();
    }

    /**
     * Rejects other button ids, a menu the player no longer has open, an invalid menu and the
     * client copy. Returns true only when at least one stack was recovered. The sync runs either
     * way, so the counter updates at once.
     */
    private boolean recover(final Player player, final int action) {
        // Only the recover button triggers storage recovery.
        if (action != RECOVER_STORED_FOOD
            || player.containerMenu != this
            || !stillValid(player)
            || bowl == null) {
            return false;
        }
        boolean moved = bowl.recoverStoredFood(player) > 0;
        broadcastChanges();
        return moved;
    }

    /**
     * Bowl slots move into the player slots, filling from the end; player slots move into the bowl
     * only when CatFeeding supports the stack. Returns a copy of the stack from before the move,
     * or EMPTY when nothing moved or the slot is invalid or empty.
     */
    @Override
    public ItemStack quickMoveStack(final Player player, final int slot) {
        if (!stillValid(player) || slot < 0 || slot >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot source = slots.get(slot);
        if (!source.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = source.getItem();
        ItemStack previous = stack.copy();
        boolean moved = slot < 3
            ? moveItemStackTo(stack, 3, slots.size(), true)
            : CatFeeding.supported(stack) && moveItemStackTo(stack, 0, 3, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // A fully moved stack clears the slot; a partial move only marks it changed.
        if (stack.isEmpty()) {
            source.setByPlayer(ItemStack.EMPTY);
        } else {
            source.setChanged();
        }
        source.onTake(player, stack);
        return previous;
    }
}

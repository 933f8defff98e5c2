/*
 * Hands a pet's revival collar to its owner once the queued delivery is READY. An online owner
 * gets it in a free inventory slot; otherwise it drops near the owner or at the queued position.
 * Each attempt first reserves the delivery in CatWorldState with stage INVENTORY or DROPPING, then
 * changes the world, then marks the collar issued. When the outcome is unclear it logs and keeps
 * the reservation instead of trying again. retryPending drives deliver in batches, and encountered
 * marks a ticket issued when a matching collar stack is seen.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.Optional;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

public final class CatCollarDelivery {
    private CatCollarDelivery() {}

    public static void deliver(ServerLevel authority, UUID pet) {
        // Public entry point, where insertion is ordinary world entity spawning.
        deliver(authority, pet, ServerLevel::addFreshEntity);
    }

    /** Variant that adds a dropped collar to the world through the given insertion. */
    static void deliver(ServerLevel authority, UUID id, BiPredicate<ServerLevel, ItemEntity> insertion) {
        if (RestorationMaintenance.blocked(authority)) return;
        if (!ModConfig.INSTANCE.toggles.reviveEnabled) return;
        CatWorldState state = CatWorldState.get(authority);
        CatWorldState.Delivery queued = state.delivery(id).orElse(null);
        CatWorldState.Pet pet = state.pet(id).orElse(null);
        // Nothing happens unless a READY delivery and a pet record both exist. Every early return
        // leaves state untouched, so a later retryPending can try again.
        if (queued == null || queued.stage() != CatWorldState.DeliveryStage.READY || pet == null) return;
        ServerPlayer owner = authority.getServer().getPlayerList().getPlayer(pet.owner());
        // An online owner receives the collar in their current level. For an offline owner, the
        // queued location's dimension is used.
        ServerLevel level = owner == null ? authority.getServer().getLevel(queued.location().dimension()) : owner.level();
        if (level == null) return;
        Vec3 position = owner == null ? queued.position() : owner.position().add(0, 0.5, 0);
        // Gives up for now if the target chunk is not loaded, rather than loading it.
        if (level.getChunkSource().getChunkNow(BlockPos.containing(position).getX() >> 4, BlockPos.containing(position).getZ() >> 4) == null) return;

        ItemStack collar = new ItemStack(ModItems.CAT_COLLAR);
        // The stored payload carries the ticket and pet data that encountered later parses back.
        collar.set(DataComponents.CUSTOM_DATA, CustomData.of(CatRevivalTickets.collar(pet)));
        GlobalPos location = GlobalPos.of(level.dimension(), BlockPos.containing(position));
        if (owner != null) {
            int slot = owner.getInventory().getFreeSlot();
            // getFreeSlot yields a negative value when the inventory is full. In that case the
            // code falls through to dropping next to the owner.
            if (slot >= 0 && owner.getInventory().getItem(slot).isEmpty()) {
                CatWorldState.Delivery reservation = new CatWorldState.Delivery(id, queued.ticket(), CatWorldState.DeliveryStage.INVENTORY,
                        location, position, Optional.of(owner.getUUID()));
                // The reservation must succeed before the inventory is touched. If it fails,
                // nothing is given.
                if (state.reserveDelivery(reservation) != CatWorldState.Change.SUCCESS) return;
                try {
                    owner.getInventory().setItem(slot, collar);
                    owner.getInventory().setChanged();
                    state.markCollarIssued(id, queued.ticket());
                    owner.containerMenu.broadcastChanges();
                } catch (RuntimeException exception) {
                    // The reservation stays in INVENTORY stage. Because the stack may already sit
                    // in the slot, no second collar is made.
                    CozysImprovedCats.LOGGER.error("Collar delivery {} is unresolved after inventory insertion; not duplicating it", id, exception);
                }
                return;
            }
        }
        // With no online owner the item spawns at the queued position. Otherwise the player's own
        // drop logic places it, and that logic can return null.
        ItemEntity item = owner == null ? new ItemEntity(level, position.x, position.y, position.z, collar)
                : owner.createItemStackToDrop(collar, false, false);
        if (item == null) return;
        CatWorldState.Delivery reservation = new CatWorldState.Delivery(id, queued.ticket(), CatWorldState.DeliveryStage.DROPPING,
                GlobalPos.of(level.dimension(), item.blockPosition()), item.position(), Optional.of(item.getUUID()));
        // Reserves with the item's UUID, so the state records exactly which entity carries the
        // collar.
        if (state.reserveDelivery(reservation) != CatWorldState.Change.SUCCESS) return;
        try {
            boolean inserted = insertion.test(level, item);
            // Success is judged by whether this exact entity is present in the level, or by the
            // ticket already being recorded as issued, not by the insertion's return value.
            if (level.getEntity(item.getUUID()) == item || state.collarIssued(queued.ticket())) {
                state.markCollarIssued(id, queued.ticket());
            } else if (inserted) {
                // A reported success with no entity in the level keeps the DROPPING reservation,
                // so no duplicate is created.
                CozysImprovedCats.LOGGER.error("Collar delivery {} reported success without a physical item; reservation retained", id);
            } else {
                // Clean failure: both the reservation and the original queued delivery are handed
                // to rejectDelivery.
                state.rejectDelivery(reservation, queued);
            }
        } catch (RuntimeException exception) {
            // Even after an exception, an entity that did reach the level counts as an issued
            // collar.
            if (level.getEntity(item.getUUID()) == item) {
                state.markCollarIssued(id, queued.ticket());
            } else {
                CozysImprovedCats.LOGGER.error("Collar delivery {} is unresolved after item insertion; not duplicating it", id, exception);
            }
        }
    }

    public static void retryPending(ServerLevel authority) {
        if (RestorationMaintenance.blocked(authority)) return;
        if (!ModConfig.INSTANCE.toggles.reviveEnabled) return;
        // Handles at most 16 ready deliveries per call.
        for (CatWorldState.Delivery delivery : CatWorldState.get(authority).nextReadyDeliveries(16)) {
            deliver(authority, delivery.pet());
        }
    }

    public static void encountered(ItemStack stack, ServerLevel level) {
        if (RestorationMaintenance.blocked(level)) return;
        if (!stack.is(ModItems.CAT_COLLAR)) return;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return;
        CompoundTag tag = data.copyTag();
        CollarData parsed = CollarData.parse(tag).data().orElse(null);
        // Only collars with parsed features and a ticket tag are considered.
        if (parsed == null || parsed.features().isEmpty() || !tag.contains("CozyCatsRevivalTicket")) return;
        UUID ticket = UUID.fromString(tag.getString("CozyCatsRevivalTicket").orElseThrow());
        CatWorldState state = CatWorldState.get(level);
        UUID id = parsed.features().orElseThrow().petId();
        CatWorldState.Pet pet = state.pet(id).orElse(null);
        // Marks the ticket issued only when the pet exists, its owner matches the collar's owner,
        // and its current ticket equals the collar's ticket. A collar carrying an older ticket is
        // ignored.
        if (pet != null && pet.owner().equals(parsed.owner()) && pet.ticket().filter(ticket::equals).isPresent()) {
            state.markCollarIssued(id, ticket);
        }
    }
}

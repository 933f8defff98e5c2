/*
 * Connects entity-load and server-tick callbacks to the pet lifecycle ledger in CatWorldState. A
 * loaded cat is reconciled against its ledger record: a pending revival is finished, a matching
 * active record is accepted, a new sighting is observed, and a conflict leaves the cat inert.
 * Loaded item entities are handed to the legacy collar and collar delivery handlers. Every 20
 * ticks pending spawns are reconciled and bed revival and collar delivery are retried. recordDeath
 * and collar write and read the revival ticket kept with a dead pet's snapshot.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

/** Bridges platform entity-load and server-tick callbacks into pet lifecycle revival. */
public final class CatRevivalTickets {
    private static boolean initialized;
    private CatRevivalTickets() {}

    /** Registers the entity-load callback and the 20-tick reconciliation and delivery retry loop. */
    public static void init() {
        // The flag stops a second init from registering the callbacks twice.
        if (initialized) return;
        initialized = true;

        PlatformEvents.ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof ImprovedCatEntity cat) {
                reconcile(cat);
            } else if (entity instanceof ItemEntity item) {
                CatLegacyCollars.encounter(item.getItem(), level, item.blockPosition());
                CatCollarDelivery.encountered(item.getItem(), level);
            }
        });
        PlatformEvents.ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (RestorationMaintenance.blocked(server.overworld())) return;
            // Once every 20 server ticks, about once a second at the normal tick rate, unless
            // maintenance blocks the overworld.
            if (server.getTickCount() % 20 == 0) {
                reconcilePending(server.overworld());
                CatBedRevival.retryPending(server.overworld());
                CatCollarDelivery.retryPending(server.overworld());
            }
        });
    }

    /**
     * Returns false only when the ledger conflicts and the cat has been made inert. Blocked,
     * non-server, unreadable, untamed, ownerless or dead cats return true and change nothing.
     */
    public static boolean reconcile(ImprovedCatEntity cat) {
        if (RestorationMaintenance.blocked(cat.level())) return true;
        if (!(cat.level() instanceof ServerLevel level)
                || !cat.hasReadableData() || !cat.isTame()) return true;
        UUID owner = CatOwnership.ownerId(cat).orElse(null);
        if (owner == null || !cat.isAlive()) return true;
        CatWorldState state = CatWorldState.get(level);
        CatWorldState.Pet pet = state.pet(cat.featureState().petId()).orElse(null);
        GlobalPos location = GlobalPos.of(level.dimension(), cat.blockPosition());
        // A SPAWNING record that names this entity is finished here at the cat's current position;
        // such records are expected to carry a ticket.
        if (pet != null && pet.owner().equals(owner)
                && pet.phase() == CatWorldState.Phase.SPAWNING
                && pet.spawningEntity().filter(cat.getUUID()::equals).isPresent()) {
            state.finishRevival(pet.id(), pet.ticket().orElseThrow(), cat.getUUID(), location, true);
            return true;
        }
        if (pet != null && pet.owner().equals(owner) && pet.phase() == CatWorldState.Phase.ACTIVE
                && pet.entity().filter(cat.getUUID()::equals).isPresent()
                && pet.location().dimension().equals(level.dimension())) return true;
        // Any other case is offered to the ledger as a sighting, and only a SUCCESS result is
        // accepted.
        if (state.observe(cat.featureState().petId(), owner, cat.getUUID(), location)
                == CatWorldState.Change.SUCCESS) return true;
        cat.protectLifecycle();
        CozysImprovedCats.LOGGER.error("Pet {} entity {} is inert: conflicting or unreadable lifecycle ledger. "
                        + "Restore a consistent backup.", cat.featureState().petId(), cat.getUUID());
        return false;
    }

    /** Snapshots the cat and records its death in the ledger; when revival is enabled, queues
     *  collar delivery and clears its equipment so it is not dropped. */
    public static Optional<CatWorldState.Pet> recordDeath(ImprovedCatEntity cat) {
        if (RestorationMaintenance.blocked(cat.level())) return Optional.empty();
        if (!(cat.level() instanceof ServerLevel level)
                || !cat.hasReadableData() || !cat.isTame()) return Optional.empty();
        UUID owner = CatOwnership.ownerId(cat).orElse(null);
        if (owner == null) return Optional.empty();
        CatWorldState state = CatWorldState.get(level);
        UUID id = cat.featureState().petId();
        CatWorldState.Pet current = state.pet(id).orElse(null);
        if (current != null && current.phase() == CatWorldState.Phase.DEAD
                && current.owner().equals(owner)) return Optional.of(current);
        GlobalPos location = GlobalPos.of(level.dimension(), cat.blockPosition());
        if (state.observe(id, owner, cat.getUUID(), location) != CatWorldState.Change.SUCCESS)
            return Optional.empty();
        CatSnapshot snapshot;
        try {
            snapshot = CatSnapshot.capture(cat);
        } catch (RuntimeException failure) {
            CozysImprovedCats.LOGGER.error(
                    "Cannot preserve pet {} for owner {}: no revival ticket was created; equipment remains with native death drops. " +
                    "Fix the failing data provider before restoring a backup.", id, owner, failure);
            return Optional.empty();
        }
        // With revival off, the equipment is removed from the snapshot because the cat keeps it
        // and drops it on death.
        if (!ModConfig.INSTANCE.toggles.reviveEnabled) {
            CompoundTag data = snapshot.data();
            data.remove("equipment");
            snapshot = new CatSnapshot(CatSnapshot.VERSION, data);
        }
        UUID ticket = UUID.randomUUID();
        if (state.recordDeath(id, cat.getUUID(), ticket, snapshot, location)
                != CatWorldState.Change.SUCCESS) return Optional.empty();
        // With revival on, a collar delivery is queued and every slot is emptied so the items are
        // not dropped as well.
        if (ModConfig.INSTANCE.toggles.reviveEnabled) {
            state.queueDelivery(id, ticket, location, cat.position());
            for (EquipmentSlot slot : EquipmentSlot.values()) cat.setItemSlot(slot, ItemStack.EMPTY);
        }
        return state.pet(id);
    }

    /**
     * For each spawning pet, a loaded cat with the same pet id and owner finishes revival as
     * spawned, at its own position. If no entity exists and the chunk of the recorded position is
     * loaded and ticking, revival finishes as not spawned at the recorded location. Otherwise it
     * waits for a later pass. The shift by 4 turns block x = 37 into chunk 2 and x = -1 into chunk
     * -1.
     */
    public static void reconcilePending(ServerLevel authority) {
        if (RestorationMaintenance.blocked(authority)) return;
        CatWorldState state = CatWorldState.get(authority);
        for (CatWorldState.Pet pet : state.spawningPets()) {
            ServerLevel level = authority.getServer().getLevel(pet.location().dimension());
            if (level == null) continue;
            UUID entity = pet.spawningEntity().orElseThrow();
            Entity candidate = level.getEntity(entity);
            if (candidate instanceof ImprovedCatEntity cat && cat.hasReadableData()
                    && cat.featureState().petId().equals(pet.id())
                    && CatOwnership.ownerId(cat).filter(pet.owner()::equals).isPresent()) {
                state.finishRevival(pet.id(), pet.ticket().orElseThrow(), entity,
                        GlobalPos.of(level.dimension(), cat.blockPosition()), true);
            } else if (candidate == null && level.areEntitiesActuallyLoadedAndTicking(new ChunkPos(
                    pet.location().pos().getX() >> 4, pet.location().pos().getZ() >> 4)))
                state.finishRevival(pet.id(), pet.ticket().orElseThrow(), entity, pet.location(), false);
        }
    }

    /**
     * Requires a pet that has both a snapshot and a ticket; the ticket is stored as its string
     * form under CozyCatsRevivalTicket.
     */
    public static CompoundTag collar(CatWorldState.Pet pet) {
        CompoundTag data = pet.snapshot().orElseThrow().data();
        data.putString("CozyCatsRevivalTicket", pet.ticket().orElseThrow().toString());
        return data;
    }
}

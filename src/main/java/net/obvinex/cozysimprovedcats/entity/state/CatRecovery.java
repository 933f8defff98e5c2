/*
 * Remembers, in saved data kept in the overworld, each following cat whose chunk unloaded, keyed
 * by the cat's UUID, and works every server tick to bring it back to its owner. observe adds,
 * refreshes or drops entries as cats are removed from the world. tick runs at the end of each
 * server tick. When the cat is loaded again it tries the cat's own owner teleport through
 * CatRecoveryTeleport. When the cat is not loaded it holds a short in-memory chunk ticket, called
 * a lease, on the recorded chunk so the cat can load. If the chunk loads without the cat, or the
 * wait grows too long, the owner gets a one-time chat alert.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class CatRecovery extends SavedData {
    /**
     * Distances are compared squared, so this is 12 blocks (144).
     */
    private static final int FOLLOW_TELEPORT_DISTANCE_SQUARED = 12 * 12;
    /**
     * At 20 ticks per second these are a 100-tick retry delay and a 600-tick alert delay;
     * MAX_LOADS caps how many leases can exist at once.
     */
    private static final int RETRY_TICKS = 5 * 20, ALERT_TICKS = 30 * 20, MAX_LOADS = 4;
    private static final int SOURCE_RADIUS = 0;
    private static final TicketType SOURCE_TICKET = new TicketType(100L, 18);

    /**
     * This is the saved form of an entry. waited and alerted default to 0 and false when absent.
     * nextAttempt is not saved, so after a reload it starts at 0 and an attempt is due at once.
     */
    private record Location(UUID pet, UUID owner, GlobalPos source, String name, double distance,
            int waited, boolean alerted) {
        static final Codec<Location> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUIDUtil.STRING_CODEC.fieldOf("pet").forGetter(Location::pet),
                UUIDUtil.STRING_CODEC.fieldOf("owner").forGetter(Location::owner),
                GlobalPos.CODEC.fieldOf("source").forGetter(Location::source),
                Codec.STRING.fieldOf("name").forGetter(Location::name),
                Codec.DOUBLE.fieldOf("distance").forGetter(Location::distance),
                Codec.INT.optionalFieldOf("waited", 0).forGetter(Location::waited),
                Codec.BOOL.optionalFieldOf("alerted", false).forGetter(Location::alerted)
        ).apply(instance, Location::new));
    }

    private static final class Entry {
        final UUID pet, owner; GlobalPos source; String name; double distance;
        int waited; boolean alerted; long nextAttempt;

        Entry(Location location) {
            pet = location.pet(); owner = location.owner(); source = location.source();
            name = location.name(); distance = location.distance(); waited = location.waited();
            alerted = location.alerted();
        }

        Location location() { return new Location(pet, owner, source, name, distance, waited, alerted); }
    }

    /**
     * Decoding rebuilds the map keyed by pet UUID, so a later duplicate pet overwrites an earlier
     * one; encoding writes entries in insertion order.
     */
    private static final Codec<CatRecovery> CODEC = Location.CODEC.listOf()
            .xmap(CatRecovery::new, recovery -> recovery.entries.values().stream().map(Entry::location).toList());
    private static final SavedDataType<CatRecovery> TYPE = new SavedDataType<>(
        Identifier.fromNamespaceAndPath("cozys-improved-cats", "follow_recovery"),
        CatRecovery::new, CODEC, null);

    /**
     * Entries are persisted through CODEC.
     */
    private final Map<UUID, Entry> entries = new LinkedHashMap<>();
    /**
     * Leases live only in memory, keyed by pet UUID; each one owns a chunk ticket that must be
     * released when the lease is removed.
     */
    private final Map<UUID, Lease> leases = new LinkedHashMap<>();

    /**
     * Record equality on level and chunk is what stops two leases from holding the same chunk.
     */
    private record Source(ServerLevel level, ChunkPos chunk) {
        void hold() { level.getChunkSource().addTicketWithRadius(SOURCE_TICKET, chunk, SOURCE_RADIUS); }
        void release() { level.getChunkSource().removeTicketWithRadius(SOURCE_TICKET, chunk, SOURCE_RADIUS); }
    }

    private record Lease(Source source, long expires) {}

    private CatRecovery() {}
    private CatRecovery(List<Location> locations) {
        for (Location location : locations) {
            entries.put(location.pet(), new Entry(location));
        }
    }

    public static void init() {
        PlatformEvents.ServerTickEvents.END_SERVER_TICK.register(server -> get(server).tick(server));
        PlatformEvents.ServerLifecycleEvents.SERVER_STOPPING.register(server -> get(server).releaseAll());
    }

    /**
     * Always stored in overworld storage, whatever dimension the cat was in.
     */
    private static CatRecovery get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * A null reason or UNLOADED_TO_CHUNK means the cat was left behind and should be tracked.
     * Destroying removals and dimension changes drop its entry, and any other reason leaves the
     * entry untouched.
     */
    public static void observe(Entity entity, Entity.RemovalReason reason) {
        if (!(entity instanceof ImprovedCatEntity pet) || !(pet.level() instanceof ServerLevel level))
            return;
        if (reason != null && reason != Entity.RemovalReason.UNLOADED_TO_CHUNK) {
            if (reason.shouldDestroy() || reason == Entity.RemovalReason.CHANGED_DIMENSION)
                get(level.getServer()).clear(pet.getUUID());
            return;
        }
        if (!eligible(pet) || RestorationMaintenance.blocked(level)) return;

        UUID owner = CatOwnership.ownerId(pet).orElse(null);
        if (owner == null) return;
        CatRecovery recovery = get(level.getServer());
        GlobalPos source = GlobalPos.of(level.dimension(), pet.blockPosition().immutable());
        Entry entry = recovery.entries.get(pet.getUUID());
        // With the same owner and dimension the entry is refreshed in place, keeping its waited
        // and alerted progress. A moved source releases the current lease, because the held chunk
        // may no longer be the cat's. Anything else resets the entry from scratch.
        if (entry != null && entry.owner.equals(owner) && entry.source.dimension().equals(source.dimension())) {
            if (!entry.source.equals(source)) recovery.release(pet.getUUID());
            entry.source = source; entry.name = pet.getDisplayName().getString(); entry.distance = FOLLOW_TELEPORT_DISTANCE_SQUARED;
        } else {
            recovery.clear(pet.getUUID());
            recovery.entries.put(pet.getUUID(), new Entry(new Location(pet.getUUID(), owner, source,
                    pet.getDisplayName().getString(), FOLLOW_TELEPORT_DISTANCE_SQUARED, 0, false)));
        }
        recovery.setDirty();
    }

    private static boolean eligible(ImprovedCatEntity pet) {
        return pet.hasReadableData() && pet.isAlive() && !pet.isRemoved() && pet.isTame()
                && pet.featureState().mode() == CatMode.FOLLOW && !pet.isOrderedToSit()
                && !pet.isLeashed() && !pet.isPassenger() && !pet.isVehicle() && !pet.isNoAi();
    }

    /**
     * The owner must be alive, on solid ground, out of liquid and not gliding before any recovery
     * step runs.
     */
    private static boolean ready(ServerPlayer owner) {
        return owner.isAlive() && !owner.isSpectator() && owner.onGround()
                && !owner.isInLiquid() && !owner.isFallFlying();
    }

    /** Brings following cats left behind in unloaded chunks back to their owners, loading at most one source chunk per tick. */
    private void tick(MinecraftServer server) {
        if (entries.isEmpty()) return;
        // Overworld game time is the single clock for lease expiry and retries in every dimension.
        long now = server.overworld().getGameTime();
        boolean startedLoad = false;
        // The loop walks a copy because clear and release change the maps during the pass; the
        // identity check skips entries removed or replaced earlier in the same pass.
        for (Entry entry : new ArrayList<>(entries.values())) {
            if (entries.get(entry.pet) != entry) continue;
            ServerPlayer owner = server.getPlayerList().getPlayer(entry.owner);
            ServerLevel level = server.getLevel(entry.source.dimension());
            // A missing dimension or maintenance releases the lease but keeps the entry for later.
            if (level == null || RestorationMaintenance.blocked(level)) { release(entry.pet); continue; }

            Entity loaded = level.getEntity(entry.pet);
            // A loaded cat that is no longer eligible or has a new owner is dropped. So is one
            // already within 12 blocks of its owner in an entity-ticking chunk.
            if (loaded instanceof ImprovedCatEntity pet) {
                if (!eligible(pet) || !entry.owner.equals(CatOwnership.ownerId(pet).orElse(null))) {
                    clear(entry.pet); continue;
                }
                if (owner != null && owner.level() == level
                        && pet.distanceToSqr(owner) < FOLLOW_TELEPORT_DISTANCE_SQUARED
                        && level.isPositionEntityTicking(pet.blockPosition())) {
                    clear(entry.pet); continue;
                }
            }
            // An offline, elsewhere or unready owner pauses recovery. waited does not grow, and
            // any lease is released with a retry delay.
            if (owner == null || owner.level() != level || !ready(owner)) {
                if (leases.containsKey(entry.pet)) defer(entry, now); continue;
            }

            // Measures to the loaded cat, otherwise to the centre of the recorded block. An owner
            // 10 blocks east of that block is at 100.25, which is under 144, so the entry waits.
            double distance = loaded instanceof ImprovedCatEntity cat ? cat.distanceToSqr(owner)
                    : owner.distanceToSqr(entry.source.pos().getX() + .5, entry.source.pos().getY(), entry.source.pos().getZ() + .5);
            if (distance < (loaded instanceof ImprovedCatEntity ? FOLLOW_TELEPORT_DISTANCE_SQUARED : entry.distance)) {
                if (leases.containsKey(entry.pet)) defer(entry, now);
                continue;
            }
            // waited counts only ticks in which the owner is ready and far away, and stops at 600.
            if (entry.waited < ALERT_TICKS) { entry.waited++; setDirty(); }

            Lease lease = leases.get(entry.pet);
            // A lease older than 100 ticks is released and the next try is delayed 100 ticks.
            if (lease != null && now >= lease.expires()) { defer(entry, now); lease = null; }
            if (now >= entry.nextAttempt) {
                if (loaded instanceof ImprovedCatEntity cat) {
                    // The teleport is tried only when fetching does not suppress it, the cat has
                    // no target, is not in love and the cat agrees it should teleport. Success
                    // drops the entry; anything else waits 100 ticks.
                    if (!cat.fetching().suppressFollowTeleport() && cat.getTarget() == null
                            && !cat.isInLove() && cat.shouldTryTeleportToOwner()
                            && CatRecoveryTeleport.attempt(cat)) { clear(entry.pet); continue; }
                    defer(entry, now);
                } else {
                    Source source = new Source(level, ChunkPos.containing(entry.source.pos()));
                    // The held chunk and its entities are loaded yet the cat's UUID was not found
                    // in the level. The cat is not where it was recorded, so the owner is alerted
                    // and the entry dropped.
                    if (lease != null && source.equals(lease.source())
                            && level.areEntitiesLoaded(source.chunk().pack())
                            && level.getChunkSource().getChunkNow(source.chunk().x(), source.chunk().z()) != null) {
                        alert(entry, owner); clear(entry.pet); continue;
                    }
                    // At most one new chunk load starts per tick, at most four leases exist at
                    // once, and no two leases share a chunk; each lease lasts 100 ticks.
                    if (lease == null && !startedLoad && leases.size() < MAX_LOADS
                            && leases.values().stream().noneMatch(other -> other.source().equals(source))) {
                        source.hold(); leases.put(entry.pet, new Lease(source, now + 5 * 20));
                        startedLoad = true;
                    }
                }
            }
            // After 600 waiting ticks the owner is alerted while recovery attempts continue.
            if (entry.waited >= ALERT_TICKS) alert(entry, owner);
        }
    }

    private void alert(Entry entry, ServerPlayer owner) {
        // alerted is saved, so each entry alerts at most once. With the config toggle off, alerted
        // stays false and nothing is sent.
        if (entry.alerted || !ModConfig.INSTANCE.notifs.catChunkUnloadNotif) return;
        BlockPos pos = entry.source.pos();
        owner.sendSystemMessage(Component.translatable("home.cozys-improved-cats.chunk_unload", entry.name,
                pos.getX(), pos.getY(), pos.getZ(), entry.source.dimension().identifier().toString()));
        entry.alerted = true; setDirty();
    }

    private void defer(Entry entry, long now) { release(entry.pet); entry.nextAttempt = now + RETRY_TICKS; }
    /**
     * Marks the data dirty only when an entry was really removed.
     */
    private void clear(UUID pet) { release(pet); if (entries.remove(pet) != null) setDirty(); }
    private void release(UUID pet) { Lease lease = leases.remove(pet); if (lease != null) lease.source().release(); }
    /**
     * Runs when the server stops: every chunk ticket is released while the entries stay saved.
     */
    private void releaseAll() { for (Lease lease : leases.values()) lease.source().release(); leases.clear(); }
}

/*
 * Keeps short leases that stop two cats from going after the same dropped item at once, held per
 * server level as item UUID to lease. A cat task asks available before choosing an item, calls
 * claim to take or renew a lease, and calls release when done. current checks each lease lazily on
 * lookup and drops any that expired or whose item or cat no longer qualifies. The listeners
 * registered by init prune leases when levels, servers or entities unload, and empty per-level
 * maps are removed.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class CatItemClaims {

    public enum Purpose {
        FOOD, FETCH
    }

    /**
     * A lease stores both the cat's pet id and its entity UUID, so it holds only while the same
     * entity still carries the same pet id; until is the game time at which it lapses.
     */
    private record Claim(UUID pet, UUID actor, Purpose purpose, long until) {}

    /**
     * Levels are weak keys, so a discarded level's leases can be collected even if no unload event
     * removed them; the inner map is keyed by item entity UUID.
     */
    private static final Map<ServerLevel, Map<UUID, Claim>> CLAIMS = new WeakHashMap<>();
    /**
     * A lease taken at game time 1000 runs until 1080, and at tick 1080 current already treats it
     * as expired, because it requires until to be greater than the game time.
     */
    private static final int LEASE_TICKS = 80; // four seconds
    private static boolean initialized;

    private CatItemClaims() {}

    public static void init() {
        // The flag keeps repeated calls from registering the listeners a second time.
        if (initialized) return;
        initialized = true;
        PlatformEvents.ServerLevelEvents.UNLOAD.register((server, world) -> CLAIMS.remove(world));
        PlatformEvents.ServerLifecycleEvents.SERVER_STOPPED
                .register(server -> CLAIMS.keySet().removeIf(world -> world.getServer() == server));
        PlatformEvents.ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            Map<UUID, Claim> claims = CLAIMS.get(world);
            if (claims == null) return;
            // Drops the lease on the unloading entity itself, for the case where it is a claimed
            // item.
            claims.remove(entity.getUUID());
            // An unloading cat gives up every item it holds, so other cats need not wait out its
            // leases.
            if (entity instanceof ImprovedCatEntity) claims.values().removeIf(claim -> claim.actor().equals(entity.getUUID()));
            if (claims.isEmpty()) CLAIMS.remove(world);
        });
    }

    /**
     * A cat may hold or take a lease only while it is live in this level on the server thread,
     * tamed, owned, not sitting, with AI enabled, and is the very instance the level returns for
     * its UUID.
     */
    private static boolean actor(ImprovedCatEntity cat, ServerLevel level) {
        return cat.level() == level
                && level.getServer().isSameThread()
                && cat.isAlive()
                && !cat.isRemoved()
                && cat.hasReadableData()
                && cat.isTame()
                && !cat.isOrderedToSit()
                && !cat.isNoAi()
                && CatOwnership.ownerId(cat).isPresent()
                && level.getEntity(cat.getUUID()) == cat;
    }

    /**
     * Returns the lease only when it is unexpired, the item still exists with a non-empty stack,
     * and the holding cat still qualifies and carries the recorded pet id. Otherwise the lease is
     * deleted at once, so stale entries never block other cats.
     */
    private static Claim current(ServerLevel level, UUID item) {
        Map<UUID, Claim> claims = CLAIMS.get(level);
        if (claims == null) return null;
        Claim claim = claims.get(item);
        if (claim == null) return null;
        if (claim.until() > level.getGameTime()
                && level.getEntity(item) instanceof ItemEntity entity && !entity.isRemoved() && !entity.getItem().isEmpty()
                && level.getEntity(claim.actor()) instanceof ImprovedCatEntity cat && actor(cat, level)
                && cat.featureState().petId().equals(claim.pet())) return claim;
        claims.remove(item);
        if (claims.isEmpty()) CLAIMS.remove(level);
        return null;
    }

    public static boolean available(ImprovedCatEntity cat, ItemEntity item, Purpose purpose) {
        if (!(cat.level() instanceof ServerLevel level)) return false;
        if (!actor(cat, level) || item.level() != level || item.isRemoved() || item.getItem().isEmpty()
                || level.getEntity(item.getUUID()) != item) return false;
        Claim claim = current(level, item.getUUID());
        // An item is open to a cat when nobody holds it, or when this same cat, with the same pet
        // id, holds it for the same purpose. A FETCH lease therefore keeps even its own holder
        // from taking the item as FOOD.
        return claim == null || claim.actor().equals(cat.getUUID()) && claim.pet().equals(cat.featureState().petId())
                && claim.purpose() == purpose;
    }

    public static boolean claim(ImprovedCatEntity cat, ItemEntity item, Purpose purpose) {
        if (!available(cat, item, purpose)) return false;
        ServerLevel level = (ServerLevel) cat.level();
        // Because available admits the current holder, a renewal simply overwrites the lease with
        // a fresh expiry 80 ticks ahead.
        CLAIMS.computeIfAbsent(level, ignored -> new HashMap<>()).put(item.getUUID(), new Claim(
                cat.featureState().petId(), cat.getUUID(), purpose, level.getGameTime() + LEASE_TICKS));
        return true;
    }

    /**
     * The dimension is passed in so a cat can free a lease in a level other than its current one.
     * Only the holder with a matching pet id removes the lease, and the empty-map pruning runs
     * either way.
     */
    public static void release(ImprovedCatEntity cat, ResourceKey<Level> dimension, UUID item) {
        if (!(cat.level() instanceof ServerLevel current) || !current.getServer().isSameThread()) return;
        ServerLevel level = current.getServer().getLevel(dimension);
        if (level == null) return;
        Map<UUID, Claim> claims = CLAIMS.get(level);
        if (claims == null) return;
        Claim claim = claims.get(item);
        if (claim != null && claim.actor().equals(cat.getUUID()) && claim.pet().equals(cat.featureState().petId())) claims.remove(item);
        if (claims.isEmpty()) CLAIMS.remove(level);
    }
}

/*
 * Keeps a per-server index from each owner's UUID to the UUIDs of that owner's loaded, tamed,
 * non-ordinary cats, and uses it on every server tick to give owners fire resistance and slow
 * falling. init registers the handlers once: entity load calls reconcile, entity unload drops the
 * entity's UUID, and server stop discards the whole index. hasOrigin reads only the asking owner's
 * indexed cats and re-checks each one through eligible against the live entity and the world
 * ledger. The index is static and shared by all callers, and reconcile only changes it on the
 * server thread.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Owner-scoped rewards from tamed same-world dimensional companions. */
public final class CatOriginBenefits {
    /**
     * Weak keys let a stopped server's index be collected, and SERVER_STOPPED also removes it
     * explicitly.
     */
    private static final Map<MinecraftServer, Membership> SERVERS = new WeakHashMap<>();
    /**
     * Stops a second init call from registering every handler twice.
     */
    private static boolean initialized;

    private CatOriginBenefits() {
    }

    /**
     * Two-way index. The cats map lets a cat be dropped without knowing its owner. A cat sits in
     * an owner's set exactly when cats maps it to that owner.
     */
    private static final class Membership {
        final Map<UUID, Set<UUID>> owners = new HashMap<>();
        final Map<UUID, UUID> cats = new HashMap<>();

        /**
         * Removing an unindexed cat does nothing. An emptied owner set is deleted, so owners keeps
         * only owners who still have at least one cat.
         */
        void remove(UUID cat) {
            UUID owner = cats.remove(cat);
            if (owner == null) return;
            Set<UUID> set = owners.get(owner);
            if (set != null) {
                set.remove(cat);
                if (set.isEmpty()) owners.remove(owner);
            }
        }
    }

    public static void init() {
        if (initialized) return;
        initialized = true;
        PlatformEvents.ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof ImprovedCatEntity cat) reconcile(cat);
        });
        PlatformEvents.ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            // Runs for every entity type; for a UUID that is not indexed, remove is a no-op.
            Membership index = SERVERS.get(level.getServer());
            if (index != null) index.remove(entity.getUUID());
        });
        PlatformEvents.ServerLifecycleEvents.SERVER_STOPPED.register(SERVERS::remove);
        PlatformEvents.ServerTickEvents.END_SERVER_TICK.register(CatOriginBenefits::tick);
    }

    /** Owner identity is only maintained for loaded tamed non-ordinary cats. */
    public static void reconcile(ImprovedCatEntity cat) {
        // Client-side cats and calls from other threads are ignored, because the index uses plain
        // HashMaps that are only changed here and from the event handlers.
        if (!(cat.level() instanceof ServerLevel level) || !level.getServer().isSameThread()) return;
        Membership index = SERVERS.computeIfAbsent(level.getServer(), ignored -> new Membership());
        UUID owner = CatOwnership.ownerId(cat).orElse(null);
        // If any condition fails, the cat is dropped from the index. This includes a cat object
        // that is no longer the entity its level holds under its UUID.
        if (owner == null || cat.origin() == CatOrigin.ORDINARY || !cat.isTame()
            || !cat.hasReadableData() || cat.isRemoved()
            || level.getEntity(cat.getUUID()) != cat) {
            index.remove(cat.getUUID());
            return;
        }
        // A cat already indexed under the same owner needs no work; a changed owner falls through
        // to be re-filed.
        if (owner.equals(index.cats.get(cat.getUUID()))) return;
        // The old entry is cleared first so a cat is never listed under two owners.
        index.remove(cat.getUUID());
        index.cats.put(cat.getUUID(), owner);
        index.owners.computeIfAbsent(owner, ignored -> new HashSet<>()).add(cat.getUUID());
    }

    /** Benefits follow an alive, readable, same-dimension, following companion. */
    public static boolean eligible(ImprovedCatEntity cat, ServerPlayer owner) {
        // Checks the live entity first and then the world ledger. Ownership is compared directly
        // here rather than trusted from the index.
        if (!cat.isAlive() || !cat.hasReadableData() || !cat.isTame() || !owner.isAlive()
            || cat.level() != owner.level() || cat.isOrderedToSit()
            || cat.featureState().mode() != CatMode.FOLLOW
            || CatOwnership.ownerId(cat).filter(owner.getUUID()::equals).isEmpty()
            || owner.level().getEntity(cat.getUUID()) != cat
            || RestorationMaintenance.blocked(owner.level())) return false;
        CatWorldState ledger = CatWorldState.get(owner.level());
        // The ledger record for the cat's pet id must be ACTIVE and must point back at this exact
        // entity UUID.
        return ledger.readable() && ledger.pet(cat.featureState().petId())
            .filter(pet -> pet.phase() == CatWorldState.Phase.ACTIVE
                && pet.entity().filter(cat.getUUID()::equals).isPresent())
            .isPresent();
    }

    /** Bounded query over one server's indexed companions only. */
    public static boolean hasOrigin(ServerPlayer owner, CatOrigin origin) {
        Membership membership = SERVERS.get(owner.level().getServer());
        if (membership == null) return false;
        Set<UUID> cats = membership.owners.get(owner.getUUID());
        if (cats == null) return false;
        for (UUID id : cats) {
            // Each id is looked up only in the owner's current level, so cats in other dimensions
            // never count. The first eligible cat with a matching origin ends the loop.
            if (owner.level().getEntity(id) instanceof ImprovedCatEntity cat
                && cat.origin() == origin && eligible(cat, owner))
                return true;
        }
        return false;
    }

    public static boolean protectsGaze(ServerPlayer owner) {
        return ModConfig.INSTANCE.dimensionalCats.endGazeProtection
            && hasOrigin(owner, CatOrigin.END);
    }

    public static void tick(MinecraftServer server) {
        ModConfig.DimensionalCatsConfig config = ModConfig.INSTANCE.dimensionalCats;
        // Overworld game time gives every dimension one shared clock for the refresh schedule and
        // the cooldowns.
        long now = server.overworld().getGameTime();
        for (ServerPlayer owner : server.getPlayerList().getPlayers()) {
            // Fire resistance is only considered on ticks that are multiples of the refresh
            // interval; with 100, that is ticks 0, 100, 200 and so on.
            if (config.netherOwnerProtection
                && now % config.fireResistanceRefreshTicks == 0L
                && hasOrigin(owner, CatOrigin.NETHER)) {
                MobEffectInstance current = owner.getEffect(MobEffects.FIRE_RESISTANCE);
                // Because && binds tighter than ||, the effect is re-applied when it is missing,
                // or when it is a finite level-one effect shorter than the configured duration.
                // Example: configured 400 and 150 remaining means it is replaced with 400.
                // Stronger or infinite effects are left alone.
                if (current == null || current.getAmplifier() == 0
                    && !current.isInfiniteDuration()
                    && current.getDuration() < config.fireResistanceDurationTicks)
                    owner.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE,
                        config.fireResistanceDurationTicks, 0, false, false, true));
            }
            // The cooldown reservation comes last, so it is only called after every other
            // condition holds.
            if (config.endSlowFalling && owner.getDeltaMovement().y < 0.0D
                && owner.fallDistance > config.slowFallingTriggerDistance
                && !owner.hasEffect(MobEffects.SLOW_FALLING)
                && hasOrigin(owner, CatOrigin.END)
                && CatWorldState.get(server.overworld()).reserveEndCooldown(owner.getUUID(), now,
                    config.slowFallingCooldownTicks))
                owner.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,
                    config.slowFallingDurationTicks, 0, false, false, true));
        }
    }
}

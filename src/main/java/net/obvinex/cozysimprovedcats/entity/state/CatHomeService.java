/*
 * Keeps cat-bed homes recorded in CatWorldState consistent with the bed blocks in the world and
 * with the cats linked to them. Bed lifecycle hooks call register, detach and destroy. A player
 * picks a bed with select and pairs it to a cat with linkSelected, which goes through link. mode,
 * modeFromBed and droppedFood change a cat's settings after a CatPermissions check. Paths that
 * change a link end by calling reconcile on each affected loaded cat, which copies the world-state
 * home onto the cat's feature state or clears it. init wires server events so that pending
 * selections are cancelled, cleared or expired.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.block.CatBedBlockEntity;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Service for bed discovery, pairing, permissions, and mode changes.
 */
public final class CatHomeService {
    /**
     * Guards init so repeated calls do not register the event listeners twice.
     */
    private static boolean initialized;

    public enum Result {
        SELECTED,
        LINKED,
        UNLINKED,
        CANCELLED,
        DISABLED,
        NOT_OWNER,
        TOO_FAR,
        WRONG_DIMENSION,
        INVALID_CAT,
        INVALID_BED,
        NO_SELECTION,
        EXPIRED,
        CONFLICT,
        PROTECTED,
        MODE_CHANGED,
        RADIUS_CHANGED,
        DROPPED_FOOD_CHANGED,
        NO_CAT,
        NO_STRING
    }

    private CatHomeService() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        PlatformEvents.ServerEntityEvents.ENTITY_LOAD.register(
                (entity, level) -> {
                    // Every ImprovedCatEntity loaded on the server is reconciled, so a cat whose
                    // bed changed while it was unloaded picks up the change on load.
                    if (entity instanceof ImprovedCatEntity cat) reconcile(cat);
                });
        PlatformEvents.ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) ->
                        CatWorldState.get(server.overworld())
                                .cancelSelection(handler.getPlayer().getUUID()));
        PlatformEvents.ServerLifecycleEvents.SERVER_STOPPING.register(
                server -> CatWorldState.get(server.overworld()).clearSelections());
        PlatformEvents.ServerTickEvents.END_SERVER_TICK.register(
                server -> {
                    // Expiry runs once every 20 ticks, not every tick.
                    if (server.getTickCount() % 20 == 0)
                        CatWorldState.get(server.overworld())
                                .expireSelections(server.getTickCount());
                });
    }

    public static void register(CatBedBlockEntity bed) {
        // Client-side or unreadable beds are ignored. While restoration maintenance blocks the
        // level, no home state is touched.
        if (!(bed.getLevel() instanceof ServerLevel level) || !bed.readable()) return;
        if (RestorationMaintenance.blocked(level)) return;
        bed.identity()
                .ifPresent(
                        identity -> {
                            var state = CatWorldState.get(level);
                            var location = GlobalPos.of(level.dimension(), bed.getBlockPos());
                            Optional<CatWorldState.Home> home = state.home(identity.id());
                            // A bed whose id is unknown becomes a new home with no pet, and its
                            // roaming radius is the configured maximum capped at 8. For example, a
                            // config of 16 gives 8 and a config of 5 gives 5. A known home not in
                            // transit is left unchanged, so registering the same bed again does
                            // nothing.
                            if (home.isEmpty()) {
                                state.addHome(
                                        new CatWorldState.Home(
                                                identity.id(),
                                                identity.owner(),
                                                location,
                                                Optional.empty(),
                                                Math.min(
                                                        8,
                                                        ModConfig.INSTANCE.homes.maxRoamingRadius)));
                            } else if (home.get().inTransit()) {
                                // A home that was detached in transit lands at this position.
                                state.placeDetachedHome(identity.id(), identity.owner(), location);
                            }
                        });
    }

    public static void detach(CatBedBlockEntity bed) {
        if (!(bed.getLevel() instanceof ServerLevel level) || !bed.readable()) return;
        if (RestorationMaintenance.blocked(level)) return;
        var state = CatWorldState.get(level);
        // Detach by the bed's stored identity and owner at its current position.
        bed.identity()
                .ifPresent(
                        identity ->
                                state.detachHome(
                                        identity.id(),
                                        identity.owner(),
                                        GlobalPos.of(level.dimension(), bed.getBlockPos())));
    }

    /**
     * Returns the world-state home for the bed at this position only if every check passes. The
     * chunk must already be loaded, and the block entity must be a readable bed with an identity.
     * The home must not be in transit, and it must have the bed's owner and exactly this dimension
     * and position. A bed carrying a known id somewhere else is therefore rejected.
     */
    public static Optional<CatWorldState.Home> validBed(ServerLevel level, BlockPos position) {
        // getChunkNow does not load the chunk. The shift by 4 turns block coordinates into chunk
        // coordinates, flooring negatives: x 35 gives chunk 2 and x -1 gives chunk -1.
        if (level.getChunkSource().getChunkNow(position.getX() >> 4, position.getZ() >> 4) == null)
            return Optional.empty();
        if (!(level.getBlockEntity(position) instanceof CatBedBlockEntity bed)
                || !bed.readable()) return Optional.empty();
        var identity = bed.identity().orElse(null);
        if (identity == null) return Optional.empty();
        return CatWorldState.get(level)
                .home(identity.id())
                .filter(
                        home ->
                                !home.inTransit()
                                        && home.owner().equals(identity.owner())
                                        && home.location()
                                                .equals(
                                                        GlobalPos.of(
                                                                level.dimension(),
                                                                position)));
    }

    public static Result select(Player actor, ServerLevel level, BlockPos position) {
        if (RestorationMaintenance.blocked(level)) return Result.DISABLED;
        if (!ModConfig.INSTANCE.homes.enabled) return Result.DISABLED;
        if (actor.level() != level) return Result.WRONG_DIMENSION;
        // The threshold is a squared distance, so the actor must be within 8 blocks of the bed's
        // centre.
        if (position.distToCenterSqr(actor.position()) > 64) return Result.TOO_FAR;
        var bed = validBed(level, position).orElse(null);
        if (bed == null) return Result.INVALID_BED;
        if (!bed.owner().equals(actor.getUUID())) return Result.NOT_OWNER;
        // The selection records the current tick so that linkSelected and the periodic expiry can
        // measure its age.
        CatWorldState.get(level)
                .select(
                        actor.getUUID(),
                        new CatWorldState.Selection(
                                bed.id(), bed.location(), level.getServer().getTickCount()));
        return Result.SELECTED;
    }

    public static Result cancel(Player actor) {
        if (actor.level() instanceof ServerLevel level) {
            CatWorldState.get(level).cancelSelection(actor.getUUID());
            return Result.CANCELLED;
        }
        return Result.WRONG_DIMENSION;
    }

    /** Pair the actor's selected bed to the given cat through the canonical path. */
    public static Result linkSelected(Player actor, ImprovedCatEntity cat) {
        if (!(actor.level() instanceof ServerLevel level)) return Result.WRONG_DIMENSION;
        var state = CatWorldState.get(level);
        var selection = state.selection(actor.getUUID()).orElse(null);
        if (selection == null) return Result.NO_SELECTION;
        // The tick difference is taken as an int and read as unsigned, so it stays correct across
        // counter wraparound. For example, a start of 2147483600 and a wrapped now of -2147483596
        // give 100 ticks. A now earlier than the start reads as huge and expires. 600 ticks is 30
        // seconds at 20 ticks per second.
        if (Integer.toUnsignedLong(level.getServer().getTickCount() - selection.startedTick())
                >= 600L) {
            state.cancelSelection(actor.getUUID());
            return Result.EXPIRED;
        }
        if (!selection.location().dimension().equals(level.dimension()))
            return Result.WRONG_DIMENSION;
        var result = link(actor, cat, selection.bed(), selection.location().pos(), false);
        // The selection is kept when linking fails, so the player can try again without
        // reselecting.
        if (result == Result.LINKED) state.cancelSelection(actor.getUUID());
        return result;
    }

    /**
     * Canonical pairing path.
     */
    public static Result link(
            Player actor, ImprovedCatEntity cat, UUID expectedBed, BlockPos position, boolean reassign) {
        // The cat's own pet id is passed as the expected pet, and the action is denied when homes
        // are disabled.
        var permission =
                CatPermissions.control(
                        cat,
                        actor,
                        cat.featureState().petId(),
                        8.0,
                        ModConfig.INSTANCE.homes.enabled);
        if (permission != CatPermissions.Decision.ALLOWED) {
            // This mapping is the same one denied performs.
            return switch (permission) {
                case DISABLED -> Result.DISABLED;
                case NOT_OWNER -> Result.NOT_OWNER;
                case TOO_FAR -> Result.TOO_FAR;
                case WRONG_DIMENSION, CLIENT_SIDE -> Result.WRONG_DIMENSION;
                default -> Result.INVALID_CAT;
            };
        }
        var level = (ServerLevel) actor.level();
        // The actor must still be within reach of the bed.
        if (position.distToCenterSqr(actor.position()) > 64) return Result.TOO_FAR;
        var bed = validBed(level, position).orElse(null);
        if (bed == null) return Result.INVALID_BED;
        // The bed at the position must still carry the id that was selected, so a different bed
        // placed on the same spot is rejected.
        if (!bed.id().equals(expectedBed)) return Result.INVALID_BED;
        if (!bed.owner().equals(actor.getUUID())) return Result.NOT_OWNER;
        var state = CatWorldState.get(level);
        if (!state.readable()) return Result.PROTECTED;
        // Record the cat's ownership entry before linking it to the bed.
        if (state.observe(
                        cat.featureState().petId(),
                        actor.getUUID(),
                        cat.getUUID(),
                        GlobalPos.of(level.dimension(), cat.blockPosition()))
                != CatWorldState.Change.SUCCESS) return Result.CONFLICT;
        // The bed's current pet is captured before relinking, so a cat that is displaced by the
        // new link can be reconciled afterwards.
        var displaced = bed.pet();
        var result =
                state.link(bed.id(), cat.featureState().petId(), actor.getUUID(), reassign);
        if (result != CatWorldState.Change.SUCCESS) return Result.CONFLICT;
        reconcile(cat);
        // The displaced cat is reconciled only when it is a different pet from the one just
        // linked.
        displaced
                .filter(previous -> !previous.equals(cat.featureState().petId()))
                .ifPresent(previous -> reconcileLoaded(level, previous));
        return Result.LINKED;
    }

    public static Result unlink(Player actor, ImprovedCatEntity cat) {
        // Homes being disabled does not block unlinking, and every denial reason is reported as
        // NOT_OWNER.
        if (CatPermissions.control(
                        cat,
                        actor,
                        cat.featureState().petId(),
                        8.0,
                        true)
                != CatPermissions.Decision.ALLOWED) return Result.NOT_OWNER;
        var result =
                CatWorldState.get((ServerLevel) actor.level())
                        .unlink(cat.featureState().petId(), actor.getUUID());
        if (result != CatWorldState.Change.SUCCESS) return Result.CONFLICT;
        reconcile(cat);
        return Result.UNLINKED;
    }

    public static Result mode(Player actor, ImprovedCatEntity cat, UUID expectedPet, CatMode mode) {
        var permission =
                CatPermissions.control(
                        cat,
                        actor,
                        expectedPet,
                        8.0,
                        ModConfig.INSTANCE.homes.enabled);
        if (permission != CatPermissions.Decision.ALLOWED) return denied(permission);
        return applyMode(actor, cat, expectedPet, mode);
    }

    /** Revalidates a client-selected bed immediately before a home mode is accepted. */
    public static Result modeFromBed(
            Player actor,
            ImprovedCatEntity cat,
            UUID expectedPet,
            UUID expectedBed,
            BlockPos position,
            CatMode mode) {
        // The reach passed here is Double.MAX_VALUE, so the cat's distance does not limit this
        // call. Instead, the actor must be within 8 blocks of the bed.
        var permission =
                CatPermissions.control(
                        cat,
                        actor,
                        expectedPet,
                        Double.MAX_VALUE,
                        ModConfig.INSTANCE.homes.enabled);
        if (permission != CatPermissions.Decision.ALLOWED) return denied(permission);
        if (position.distToCenterSqr(actor.position()) > 64) return Result.TOO_FAR;
        var level = (ServerLevel) actor.level();
        var bed = validBed(level, position).orElse(null);
        // Every part of the client's view must still hold. The bed must have the expected id and
        // be owned by the actor. The bed and the cat must name each other, and the loaded entity
        // for the pet id must be this very cat instance.
        if (bed == null
                || !bed.id().equals(expectedBed)
                || !bed.owner().equals(actor.getUUID())
                || bed.pet().filter(expectedPet::equals).isEmpty()
                || cat.featureState().homeId().filter(expectedBed::equals).isEmpty()
                || loadedPet(level, expectedPet).filter(actual -> actual == cat).isEmpty())
            return Result.INVALID_BED;
        return applyMode(actor, cat, expectedPet, mode);
    }

    /**
     * Shared tail of mode and modeFromBed, and it assumes the caller has already passed the
     * permission check.
     */
    private static Result applyMode(
            Player actor, ImprovedCatEntity cat, UUID expectedPet, CatMode mode) {
        // Bring the cat's home state up to date before accepting a home-relative mode.
        reconcile(cat);
        var home =
                CatWorldState.get((ServerLevel) actor.level())
                        .homeFor(expectedPet)
                        .orElse(null);
        // A mode that needs a home is refused unless the cat's home is in the actor's dimension. A
        // valid bed with the same id must also still stand at the home's position.
        if (mode.requiresHome()
                && (home == null
                || !home.location().dimension().equals(actor.level().dimension())
                || validBed((ServerLevel) actor.level(), home.location().pos())
                        .filter(bed -> bed.id().equals(home.id())).isEmpty()))
            return Result.INVALID_BED;
        // Stop the current navigation so the new mode takes over.
        cat.getNavigation().stop();
        // Only the mode changes; the current home id is kept.
        cat.restoreFeatureState(cat.featureState().withHome(cat.featureState().homeId(), mode));
        cat.reconcileConfiguration();
        return Result.MODE_CHANGED;
    }

    /**
     * Allowed even when homes are disabled, since true is passed as the enabled flag.
     */
    public static Result droppedFood(
            Player actor, ImprovedCatEntity cat, UUID expectedPet, boolean enabled) {
        var permission =
                CatPermissions.control(
                        cat,
                        actor,
                        expectedPet,
                        8.0,
                        true);
        if (permission != CatPermissions.Decision.ALLOWED) return denied(permission);
        cat.restoreFeatureState(cat.featureState().withDroppedFood(enabled));
        return Result.DROPPED_FOOD_CHANGED;
    }

    /**
     * Looks up the entity only in the given level. The result is empty if the world state records
     * no entity, the entity isn't loaded there, or its pet id differs.
     */
    public static Optional<ImprovedCatEntity> loadedPet(ServerLevel level, UUID petId) {
        return CatWorldState.get(level)
                .pet(petId)
                .flatMap(CatWorldState.Pet::entity)
                .flatMap(
                        entityId -> {
                            var entity = level.getEntity(entityId);
                            // Accept the entity only if its stable pet id matches.
                            return entity instanceof ImprovedCatEntity cat
                                            && cat.featureState().petId().equals(petId)
                                    ? Optional.of(cat)
                                    : Optional.empty();
                        });
    }

    public static Result denied(CatPermissions.Decision permission) {
        return switch (permission) {
            case DISABLED -> Result.DISABLED;
            case NOT_OWNER -> Result.NOT_OWNER;
            case TOO_FAR -> Result.TOO_FAR;
            case WRONG_DIMENSION, CLIENT_SIDE -> Result.WRONG_DIMENSION;
            default -> Result.INVALID_CAT;
        };
    }

    /**
     * Applies the same owner, position and transit checks as validBed, but to the block entity
     * being destroyed and without a chunk check. A bed that does not match its recorded home
     * removes nothing.
     */
    public static void destroy(CatBedBlockEntity bed) {
        if (!(bed.getLevel() instanceof ServerLevel level) || !bed.readable()) return;
        if (RestorationMaintenance.blocked(level)) return;
        var identity = bed.identity().orElse(null);
        if (identity == null) return;
        var removed =
                CatWorldState.get(level)
                        .home(identity.id())
                        .filter(
                                home ->
                                        !home.inTransit()
                                                && home.owner().equals(identity.owner())
                                                && home.location()
                                                        .equals(
                                                                GlobalPos.of(
                                                                        level.dimension(),
                                                                        bed.getBlockPos())))
                        .orElse(null);
        if (removed == null) return;
        var state = CatWorldState.get(level);
        // The previously linked pet is reconciled only when the removal actually succeeds, so it
        // loses its home promptly if it is loaded.
        if (state.removeHome(removed.id(), removed.owner()) == CatWorldState.Change.SUCCESS) {
            removed.pet().ifPresent(pet -> reconcileLoaded(level, pet));
        }
    }

    /**
     * Every server level is searched because the cat may be in a different dimension from the bed.
     * The search stops at the first ImprovedCatEntity with the recorded entity UUID.
     */
    private static void reconcileLoaded(ServerLevel level, UUID petId) {
        CatWorldState.get(level)
                .pet(petId)
                .flatMap(CatWorldState.Pet::entity)
                .ifPresent(
                        id -> {
                            for (var candidate : level.getServer().getAllLevels()) {
                                var entity = candidate.getEntity(id);
                                if (entity instanceof ImprovedCatEntity cat) {
                                    reconcile(cat);
                                    break;
                                }
                            }
                        });
    }

    /** Syncs the cat's home with its owner's bed in world state, clearing it when none matches. */
    public static void reconcile(ImprovedCatEntity cat) {
        if (RestorationMaintenance.blocked(cat.level())) return;
        if (!(cat.level() instanceof ServerLevel level) || !cat.hasReadableData()) return;
        var state = CatWorldState.get(level);
        if (!state.readable()) return;
        var owner = CatOwnership.ownerId(cat);
        // A home is kept only while its owner equals the cat's current owner. A cat with no owner,
        // or with a new owner, therefore ends up with no home.
        var durable =
                state.homeFor(cat.featureState().petId())
                        .filter(home -> owner.filter(home.owner()::equals).isPresent());
        // Each reconcile refreshes the home's stored name from the cat's current name.
        durable.ifPresent(
                home -> state.homeName(cat.featureState().petId(), cat.getName().getString()));
        var expected = durable.map(CatWorldState.Home::id);
        // When the cat's home id already matches, nothing on the entity is rewritten.
        if (expected.equals(cat.featureState().homeId())) return;
        var hadHome = cat.featureState().homeId().isPresent();
        // Clearing the home also resets the mode to FOLLOW, since home-relative modes no longer
        // apply. A changed but present home keeps the current mode.
        cat.restoreFeatureState(
                cat.featureState()
                        .withHome(
                                expected,
                                expected.isEmpty() ? CatMode.FOLLOW : cat.featureState().mode()));
        cat.reconcileConfiguration();
        if (hadHome && expected.isEmpty()) {
            // The cat lost its home: stop moving, and sit unless the owner is loaded nearby.
            cat.getNavigation().stop();
            var ownerEntity = cat.getOwner();
            // 1024 is 32 blocks squared. The cat sits if its owner is unloaded, in another level,
            // or farther than 32 blocks away.
            if (ownerEntity == null
                    || ownerEntity.level() != level
                    || cat.distanceToSqr(ownerEntity) > 1024) cat.setOrderedToSit(true);
        }
    }
}

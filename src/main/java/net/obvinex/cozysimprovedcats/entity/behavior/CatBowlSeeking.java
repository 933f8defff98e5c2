/*
 * Steers a tame cat toward food: a bowl its owner owns, or a dropped food item, inside its home
 * area or, with no home, within 16 blocks. tickClock runs every tick to advance the bowl routine
 * and count down the search and path delays. prepare keeps a still-valid target, or else searches
 * by paging through bowl positions and dropped item ids with cursors tied to the current search
 * scope. tick calls prepare, then eats when within two blocks with a clear line of sight, or
 * requests a path. cancel releases any item claim and stops only the navigation this controller
 * started.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import java.util.UUID;

import net.obvinex.cozysimprovedcats.block.CatFoodBowlBlockEntity;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.BowlRoutine;
import net.obvinex.cozysimprovedcats.entity.state.CatBowlIndex;
import net.obvinex.cozysimprovedcats.entity.state.CatFeatureState;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatItemClaims;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.entity.state.CatOwnership;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.obvinex.cozysimprovedcats.goals.CatBoundedMovement;
import net.obvinex.cozysimprovedcats.goals.CatHomeGoal;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CatBowlSeeking {
    private final ImprovedCatEntity cat;
    /**
     * Current bowl or dropped item; null while idle. Only prepare sets it and only cancel clears
     * it.
     */
    private Target target;
    /**
     * Ticks until the next search may run. prepare sets it to 20 and tickClock counts it down, so
     * a fresh search runs at most once every 20 ticks.
     */
    private int searchDelay;
    /**
     * Ticks until the next path request. It is set to 80 per request and reset to 0 when a new
     * target is picked, so the first path to a new target starts at once.
     */
    private int pathDelay;
    /**
     * Consecutive ticks spent airborne while no path is active; tick gives up at 40.
     */
    private int readinessTicks;
    /**
     * Dimension, center, radius and owner of the last search; when any of them changes, both
     * paging cursors restart.
     */
    private SearchScope searchScope;
    private CatBowlIndex.Cursor cursor;
    /**
     * Both kinds of target record their dimension, so current and currentItem drop a target once
     * the cat is in another level.
     */
    private sealed interface Target permits BowlTarget, DroppedTarget {
        net.minecraft.resources.ResourceKey<Level> dimension();
    }
    /**
     * identity is compared on every lookup, so a different bowl placed at the same position is not
     * taken for the target.
     */
    private record BowlTarget(BlockPos position, UUID identity,
                              net.minecraft.resources.ResourceKey<Level> dimension) implements Target {}
    private record DroppedTarget(UUID entity,
                                 net.minecraft.resources.ResourceKey<Level> dimension) implements Target {}
    private record SearchScope(net.minecraft.resources.ResourceKey<Level> dimension, BlockPos center, int radius,
                               UUID owner) {}
    /**
     * Bowl positions from the last CatBowlIndex page, consumed from candidateIndex on.
     */
    private java.util.List<BlockPos> candidates = java.util.List.of();
    private int candidateIndex;
    private java.util.List<UUID> droppedCandidates = java.util.List.of();
    private int droppedIndex;
    /**
     * Cursor returned by CatDroppedFood.page, passed back to fetch the next page of item ids.
     */
    private UUID droppedCursor;
    /**
     * True once approach has started a path; tick does not re-path while this is set and
     * navigation is not done, and cancel stops navigation only when it is set.
     */
    private boolean moving;

    public CatBowlSeeking(ImprovedCatEntity cat) {
        this.cat = cat;
    }

    /**
     * Shared gate for the clock and wantsFood: server side only, tame, alive, has AI, not sitting,
     * and hunger enabled in config.
     */
    private static boolean enabled(ImprovedCatEntity cat) {
        return cat.level() instanceof ServerLevel
                && cat.hasReadableData()
                && cat.isAlive()
                && !cat.isRemoved()
                && cat.isTame()
                && !cat.isNoAi()
                && !cat.isOrderedToSit()
                && ModConfig.INSTANCE.hunger.enabled;
    }

    /**
     * Static so it can run from the care ticker every tick. It writes the bowl routine back only
     * when tick(hunger) returns a changed value. The delays count down only while enabled, so a
     * sitting cat's delays stay frozen.
     */
    public static void tickClock(ImprovedCatEntity cat) {
        if (!enabled(cat)) {
            return;
        }
        CatFeatureState state = cat.featureState();
        var next = state.bowlRoutine().tick(state.hunger());
        if (!next.equals(state.bowlRoutine())) {
            cat.restoreFeatureState(state.withBowlRoutine(next));
        }
        CatBowlSeeking controller = cat.bowlSeeking();
        if (controller.searchDelay > 0) {
            controller.searchDelay--;
        }
        if (controller.pathDelay > 0) {
            controller.pathDelay--;
        }
    }

    /**
     * Seeks only below 80 hunger, and then either when the routine is already seeking or when
     * hunger is 50 or lower. Example: hunger 65 with no active routine gives false; hunger 45
     * gives true.
     */
    public boolean wantsFood() {
        return enabled(cat)
                && !cat.fetching().active()
                && cat.getTarget() == null
                && !cat.isInLove()
                && !cat.isSleeping()
                && cat.featureState().hunger() < 80.0
                && (cat.featureState().bowlRoutine().seeking()
                || cat.featureState().hunger() <= 50.0);
    }

    /**
     * A cat whose mode needs no home may seek only when no home is given. Otherwise the home must
     * match the cat's home id, pet, owner and dimension and contain the cat, and a STAY cat must
     * be within 4 blocks of the bed horizontally.
     */
    private boolean permitted(ServerLevel level, CatWorldState.Home home) {
        if (!cat.featureState().mode().requiresHome()) return home == null;
        if (home == null || !ModConfig.INSTANCE.homes.enabled
                || !home.location().dimension().equals(level.dimension())
                || cat.featureState().homeId().filter(home.id()::equals).isEmpty()
                || home.pet().filter(cat.featureState().petId()::equals).isEmpty()
                || !home.owner().equals(CatOwnership.ownerId(cat).orElse(null))
                || !CatHomeGoal.inside(cat.position(), home)
                || (cat.featureState().mode() == CatMode.STAY
                && CatHomeGoal.horizontalDistance(cat.position(), home.location().pos()) > 4)) return false;
        BlockPos bed = home.location().pos();
        // The bed's chunk must already be loaded, since getChunkNow returns null rather than
        // loading it; the bed must still validate under the same home id, and the cat must not be
        // mid-nap.
        if (level.getChunkSource().getChunkNow(bed.getX() >> 4, bed.getZ() >> 4) == null
                || CatHomeService.validBed(level, bed).filter(value -> value.id().equals(home.id())).isEmpty()) return false;
        return cat.featureState().homeRoutine().napTicks() == 0;
    }

    private boolean allowedPosition(Vec3 position, CatWorldState.Home home) {
        // 256 is 16 squared, so without a home any point within 16 blocks of the cat counts.
        if (home == null) return position.distanceToSqr(cat.position()) <= 256;
        return CatHomeGoal.inside(position, home)
                && (cat.featureState().mode() != CatMode.STAY
                || (CatHomeGoal.horizontalDistance(position, home.location().pos()) <= 4
                && Math.abs(position.y - home.location().pos().getY()) <= 2));
    }

    private boolean allowedBowl(CatFoodBowlBlockEntity bowl, CatWorldState.Home home) {
        if (!bowl.readable()
                || bowl.isRemoved()
                || !bowl.hasEffectiveFood(cat)
                || !bowl.owner().equals(CatOwnership.ownerId(cat))) return false;
        // Ownership is checked before distance; distSqr(bed) <= 4 limits a STAY cat to bowls
        // within 2 blocks of the bed.
        if (home == null) return bowl.getBlockPos().distToCenterSqr(cat.position()) <= 256;
        return CatHomeGoal.inside(Vec3.atCenterOf(bowl.getBlockPos()), home)
                && (cat.featureState().mode() != CatMode.STAY
                || bowl.getBlockPos().distSqr(home.location().pos()) <= 4);
    }

    /**
     * Re-resolves the bowl target on each call from its stored position, without loading chunks,
     * and returns null if the block entity changed identity or the bowl no longer passes
     * allowedBowl.
     */
    private CatFoodBowlBlockEntity current(ServerLevel level, CatWorldState.Home home) {
        if (!(target instanceof BowlTarget value)
                || !level.dimension().equals(value.dimension())
                || level.getChunkSource().getChunkNow(
                value.position().getX() >> 4, value.position().getZ() >> 4) == null) return null;
        return level.getBlockEntity(value.position()) instanceof CatFoodBowlBlockEntity bowl
                && bowl.identity().equals(value.identity())
                && allowedBowl(bowl, home) ? bowl : null;
    }

    private net.minecraft.world.entity.item.ItemEntity currentItem(ServerLevel level, CatWorldState.Home home) {
        if (!(target instanceof DroppedTarget value) || !level.dimension().equals(value.dimension())) return null;
        return level.getEntity(value.entity()) instanceof net.minecraft.world.entity.item.ItemEntity item
                && allowedPosition(item.position(), home)
                && CatDroppedFood.eligible(cat, item) ? item : null;
    }

    /**
     * Returns true when a usable target exists. A current bowl is kept as is, and a current item
     * only while its claim can be taken again. Otherwise the target is cancelled and, at most
     * every 20 ticks, up to 8 bowls and then up to 8 dropped items are tried, with bowls taking
     * priority.
     */
    public boolean prepare(CatWorldState.Home home) {
        if (!(cat.level() instanceof ServerLevel level) || !wantsFood() || !permitted(level, home)) {
            cancel();
            return false;
        }
        if (current(level, home) != null) {
            return true;
        }
        net.minecraft.world.entity.item.ItemEntity currentItem = currentItem(level, home);
        if (currentItem != null && CatItemClaims.claim(cat, currentItem, CatItemClaims.Purpose.FOOD)) return true;
        // Cancelling before the delay check clears a lost target and its claim even when the
        // search is throttled.
        cancel();
        if (searchDelay > 0) return false;
        searchDelay = 20;
        UUID owner = CatOwnership.ownerId(cat).orElse(null);
        Vec3 origin = home == null ? cat.position() : Vec3.atCenterOf(home.location().pos());
        // Example: home radius 24 with maxRoamingRadius 12 gives 12; a STAY cat searches 2 blocks
        // from the bed, and a cat without a home searches 16 blocks around itself.
        int radius = home == null ? 16
                : cat.featureState().mode() == CatMode.STAY ? 2
                : Math.min(
                home.radius(),
                ModConfig.INSTANCE.homes.maxRoamingRadius
        );
        // A changed search area invalidates both paging cursors.
        SearchScope scope = new SearchScope(level.dimension(), BlockPos.containing(origin), radius, owner);
        if (!scope.equals(searchScope)) {
            searchScope = scope;
            cursor = null;
            candidates = java.util.List.of();
            candidateIndex = 0;
            droppedCursor = null;
            droppedCandidates = java.util.List.of();
            droppedIndex = 0;
        }
        // A new page is fetched only when the previous one is used up, so one long list is spread
        // over many 20-tick searches.
        if (candidateIndex >= candidates.size()) {
            CatBowlIndex.Page page = CatBowlIndex.page(level, origin, radius, owner, cursor);
            candidates = page.bowls();
            cursor = page.next();
            candidateIndex = 0;
        }
        for (int attempt = 0; attempt < 8 && candidateIndex < candidates.size(); attempt++) {
            BlockPos position = candidates.get(candidateIndex++);
            if (level.getChunkSource().getChunkNow(position.getX() >> 4, position.getZ() >> 4) != null
                    && level.getBlockEntity(position) instanceof CatFoodBowlBlockEntity bowl
                    && allowedBowl(bowl, home)) {
                target = new BowlTarget(position, bowl.identity(), level.dimension());
                pathDelay = 0;
                return true;
            }
        }
        // Dropped food needs both the global config switch and the cat's own setting.
        if (!ModConfig.INSTANCE.hunger.droppedFoodEnabled || !cat.featureState().droppedFoodEnabled()) return false;
        if (droppedIndex >= droppedCandidates.size()) {
            CatDroppedFood.Page page = CatDroppedFood.page(
                    cat,
                    origin,
                    radius,
                    droppedCursor,
                    value -> allowedPosition(value, home)
            );
            droppedCandidates = page.items();
            droppedCursor = page.next();
            droppedIndex = 0;
        }
        // The claim is taken when the item is picked as the target, so other cats' availability
        // checks see it as taken.
        for (int attempt = 0; attempt < 8 && droppedIndex < droppedCandidates.size(); attempt++) {
            UUID id = droppedCandidates.get(droppedIndex++);
            if (level.getEntity(id) instanceof net.minecraft.world.entity.item.ItemEntity item
                    && allowedPosition(item.position(), home)
                    && CatDroppedFood.eligible(cat, item)
                    && CatItemClaims.claim(cat, item, CatItemClaims.Purpose.FOOD)) {
                target = new DroppedTarget(id, level.dimension());
                pathDelay = 0;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether the behavior should keep running. Feeding needs a squared distance of 4 or
     * less, i.e. within 2 blocks, and line of sight. For a bowl the ray may stop on the bowl's own
     * block; an item needs a completely clear ray.
     */
    public boolean tick(CatWorldState.Home home) {
        if (!prepare(home)) {
            return false;
        }
        ServerLevel level = (ServerLevel) cat.level();
        CatFoodBowlBlockEntity bowl = current(level, home);
        net.minecraft.world.entity.item.ItemEntity item = currentItem(level, home);
        if (bowl == null && item == null) {
            cancel();
            return false;
        }
        Vec3 position = bowl != null
                ? Vec3.atCenterOf(bowl.getBlockPos())
                : item.position();
        BlockPos block = BlockPos.containing(position);
        if (position.distanceToSqr(cat.position()) <= 4
                && (bowl != null ? visible(cat, block) : visible(cat, item.getEyePosition(), null))) {
            cat.getNavigation().stop();
            moving = false;
            cat.getLookControl().setLookAt(position.x, position.y, position.z);
            // A meal is taken only when the routine's mealTicks has reached 0. After a meal the
            // routine restarts with MEAL_INTERVAL and stays seeking while hunger is still below
            // 80.
            boolean fed = cat.featureState().bowlRoutine().mealTicks() == 0
                    && (bowl != null ? bowl.tryFeed(cat) : CatDroppedFood.tryFeed(cat, item));
            if (fed) {
                cat.restoreFeatureState(cat.featureState().withBowlRoutine(new BowlRoutine(
                        cat.featureState().hunger() < 80.0,
                        BowlRoutine.MEAL_INTERVAL
                )));
            }
            // Eating stops at 80 hunger, the same level at which wantsFood turns off, or when the
            // food runs out.
            if (cat.featureState().hunger() >= 80.0
                    || !(bowl != null ? bowl.hasEffectiveFood(cat) : CatDroppedFood.eligible(cat, item))) {
                cancel();
                return false;
            }
            return true;
        }
        // A path already running is left alone, so pathDelay applies only to new requests.
        if (!cat.getNavigation().isDone() && moving) return true;
        // While falling or jumping, up to 40 ticks are allowed to land before giving up; in liquid
        // or riding the cat may still path.
        if (!cat.onGround() && !cat.isInLiquid() && !cat.isPassenger()) {
            if (++readinessTicks < 40) return true;
            cancel();
            return false;
        }
        readinessTicks = 0;
        if (pathDelay > 0) return true;
        pathDelay = 80;
        // A failed approach ends the attempt; the next prepare then starts a new search once
        // searchDelay allows it.
        if (!CatBoundedMovement.approach(
                cat,
                level,
                block,
                home,
                false,
                cat.featureState().mode() == CatMode.STAY,
                0.8
        )) {
            cancel();
            return false;
        }
        moving = true;
        return true;
    }

    public static boolean visible(ImprovedCatEntity cat, BlockPos bowl) {
        return visible(cat, Vec3.atCenterOf(bowl), bowl);
    }

    /**
     * Every chunk in the rectangle spanned by the eye and the end, in chunk coordinates, must
     * already be loaded; for example eye x 15 and end x 17 need chunk columns 0 and 1. The ray
     * hits collision shapes only and ignores fluids, and counts as visible on a miss or on a hit
     * at allowedHit.
     */
    public static boolean visible(ImprovedCatEntity cat, Vec3 destination, BlockPos allowedHit) {
        if (!(cat.level() instanceof ServerLevel level)) {
            return false;
        }
        BlockPos end = BlockPos.containing(destination);
        BlockPos eye = BlockPos.containing(cat.getEyePosition());
        // Every chunk the ray may cross must already be loaded.
        for (int x = Math.min(eye.getX(), end.getX()) >> 4; x <= Math.max(eye.getX(), end.getX()) >> 4; x++) {
            for (int z = Math.min(eye.getZ(), end.getZ()) >> 4; z <= Math.max(eye.getZ(), end.getZ()) >> 4; z++) {
                if (level.getChunkSource().getChunkNow(x, z) == null) return false;
            }
        }
        BlockHitResult hit = level.clip(new ClipContext(cat.getEyePosition(),
                destination, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, cat));
        return hit.getType() == HitResult.Type.MISS || allowedHit != null && hit.getBlockPos().equals(allowedHit);
    }

    /**
     * Only the item target holds a claim to release. The search paging and delays are kept, so a
     * later prepare resumes the same scope.
     */
    public void cancel() {
        if (target instanceof DroppedTarget item) CatItemClaims.release(cat, item.dimension(), item.entity());
        if (moving) cat.getNavigation().stop();
        moving = false;
        target = null;
        readinessTicks = 0;
    }
}

/*
 * Runs a tamed cat's fetch cycle: it finds a single-item thrown stack carrying a fetch marker from
 * the cat's owner, walks to it, picks it up and carries it back until close to the owner. All
 * progress lives in one FetchJob plus per-cat tick counters. beforeNativeTick runs every tick to
 * count down delays, align the job with the shared fetch ledger and age the job. tick steers
 * movement, and prepare revalidates the job or scans for a new one. cancel resets everything,
 * queues a drop and clears the shown yarn; in a home-bound mode the owner and each target must
 * stay inside the cat's home.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatFetchLedger;
import net.obvinex.cozysimprovedcats.entity.state.CatFetchTransfers;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatItemClaims;
import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.entity.state.CatOwnership;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.obvinex.cozysimprovedcats.entity.state.FetchJob;
import net.obvinex.cozysimprovedcats.goals.CatBoundedMovement;
import net.obvinex.cozysimprovedcats.goals.CatHomeGoal;
import net.obvinex.cozysimprovedcats.mixin.ItemEntityAccessor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class CatFetching {
    private final ImprovedCatEntity cat;
    /**
     * Null means no fetch is underway; the job's carrying flag separates heading to the item from
     * returning to the owner.
     */
    private FetchJob job;
    /**
     * Ticks before the next item scan: set to 20 after each scan and by cancel, counted down in
     * beforeNativeTick.
     */
    private int searchDelay;
    /**
     * Ticks until a new path may be requested: set to 20 per request, cleared whenever movement
     * state resets.
     */
    private int pathDelay;
    /**
     * Consecutive ticks spent airborne (not on ground, not in liquid, not riding); reaching 40
     * cancels the job.
     */
    private int readiness;
    /**
     * True only while a path started here is live, so navigation is stopped only for this class's
     * own paths.
     */
    private boolean moving;

    public CatFetching(ImprovedCatEntity cat) {
        this.cat = cat;
    }

    public Optional<FetchJob> job() {
        return Optional.ofNullable(job);
    }

    public boolean active() {
        return job != null;
    }

    /**
     * prepare can cancel as a side effect, so asking this may end an invalid job.
     */
    public boolean suppressFollowTeleport() {
        return job != null && prepare();
    }

    /**
     * Movement fields are cleared so the next tick plans a fresh path instead of trusting one from
     * before the save.
     */
    public void restore(FetchJob saved) {
        job = saved;
        moving = false;
        pathDelay = 0;
        readiness = 0;
    }

    /**
     * An owner who is offline, dead or in another level yields null, which every caller treats as
     * a reason to stop.
     */
    private ServerPlayer owner(ServerLevel level) {
        ServerPlayer player = CatOwnership.ownerId(cat).map(level.getServer().getPlayerList()::getPlayer).orElse(null);
        return player != null && player.isAlive() && player.level() == level ? player : null;
    }

    /**
     * Besides the cat's own state, the world-state pet record must be ACTIVE, bound to this
     * entity's UUID, have the same owner and sit in this dimension.
     */
    private boolean enabled(ServerLevel level) {
        return ModConfig.INSTANCE.toggles.fetchingEnabled && cat.hasReadableData() && cat.isTame() && cat.isAlive()
                && !cat.isRemoved() && !cat.isNoAi() && !cat.isOrderedToSit() && !cat.isSleeping() && !cat.isLying()
                && !cat.isInLove() && cat.getTarget() == null && !cat.fetchInterrupted()
                && level.getEntity(cat.getUUID()) == cat && CatFetchLedger.get(level).readable() && CatWorldState.get(level).pet(cat.featureState().petId())
                .filter(pet -> pet.phase() == CatWorldState.Phase.ACTIVE && pet.entity().filter(cat.getUUID()::equals).isPresent()
                        && pet.owner().equals(CatOwnership.ownerId(cat).orElse(null))
                        && pet.location().dimension().equals(level.dimension()))
                .isPresent();
    }

    private CatWorldState.Home home(ServerLevel level) {
        return cat.featureState().homeId().flatMap(CatWorldState.get(level)::home).orElse(null);
    }

    /**
     * Without a home-bound mode, the squared distance from the cat is capped: 16 blocks (256)
     * while searching, 32 blocks (1024) once a job exists. With one, the cat and the point must
     * both be inside a valid, matching home bed area, outside STAY and with no nap running.
     */
    private boolean allowed(Vec3 position, ServerLevel level) {
        if (!cat.featureState().mode().requiresHome()) {
            int range = job == null ? 16 : 32;
            return position.distanceToSqr(cat.position()) <= range * range;
        }
        CatWorldState.Home home = home(level);
        return cat.featureState().mode() != CatMode.STAY && ModConfig.INSTANCE.homes.enabled && home != null
                && home.owner().equals(CatOwnership.ownerId(cat).orElse(null))
                && home.pet().filter(cat.featureState().petId()::equals).isPresent()
                && home.location().dimension().equals(level.dimension())
                && CatHomeGoal.inside(cat.position(), home) && CatHomeGoal.inside(position, home)
                && cat.featureState().homeRoutine().napTicks() == 0
                && CatHomeService.validBed(level, home.location().pos()).filter(value -> value.id().equals(home.id())).isPresent();
    }

    /**
     * Only single-count stacks that no other pickup already targets, lying in the allowed area,
     * can qualify.
     */
    public boolean eligible(ItemEntity item) {
        if (!(cat.level() instanceof ServerLevel level) || !enabled(level) || item.level() != level || !item.isAlive()
                || item.isRemoved() || item.getItem().getCount() != 1 || level.getEntity(item.getUUID()) != item
                || ((ItemEntityAccessor) item).cozycats$pickupTarget() != null
                || !allowed(item.position(), level)) {
            return false;
        }
        CatFetchTransfers.Thrown marker = CatFetchTransfers.marker(item.getItem()).orElse(null);
        ServerPlayer owner = owner(level);
        // While a job runs, only its own ball on its own source entity passes, so other throws are
        // ignored.
        if (job != null && (marker == null || !job.ball().equals(marker.id()) || !job.source().equals(item.getUUID()))) {
            return false;
        }
        if (marker == null || !marker.active() || owner == null || !marker.owner().equals(owner.getUUID())
                || !allowed(owner.position(), level) || !CatItemClaims.available(cat, item, CatItemClaims.Purpose.FETCH)) {
            return false;
        }
        // A ball the ledger has never seen is fresh; a known ball is fetchable again only after
        // RETURNED and only as a different item entity, so the same drop is not fetched twice.
        CatFetchLedger.Ball previous = CatFetchLedger.get(level).ball(marker.id()).orElse(null);
        return previous == null || previous.stage() == CatFetchLedger.Stage.RETURNED && !previous.source().equals(item.getUUID());
    }

    /**
     * Returns whether fetching may continue this tick, revalidating an existing job or starting
     * one from a scan.
     */
    public boolean prepare() {
        if (!(cat.level() instanceof ServerLevel level) || !enabled(level) || owner(level) == null) {
            cancel();
            return false;
        }
        if (job != null) {
            if (!job.dimension().equals(level.dimension()) || !job.owner().equals(owner(level).getUUID())
                    || !allowed(owner(level).position(), level) || job.ticks() == 0) {
                cancel();
                return false;
            }
            // While carrying, the item entity is gone, so validity depends only on the ledger
            // still listing this cat and pet as carrier.
            if (job.carrying()) {
                return CatFetchLedger.get(level).ball(job.ball())
                        .filter(ball -> ball.stage() == CatFetchLedger.Stage.CARRIED && ball.carrier().equals(cat.getUUID()) && ball.pet().equals(cat.featureState().petId()))
                        .isPresent();
            }
            if (!(level.getEntity(job.source()) instanceof ItemEntity item) || !eligible(item)) {
                cancel();
                return false;
            }
            return true;
        }
        // Scans run at most once per 20 ticks, and not while the cat wants food or the owner is
        // outside the allowed area.
        if (searchDelay > 0 || cat.bowlSeeking().wantsFood() || !allowed(owner(level).position(), level)) {
            return false;
        }
        searchDelay = 20;
        // Picks the nearest eligible item within 16 blocks; equal distances fall back to UUID
        // order so the choice is stable.
        ItemEntity item = level.getEntitiesOfClass(ItemEntity.class, cat.getBoundingBox().inflate(16.0), this::eligible)
                .stream().min(Comparator.<ItemEntity>comparingDouble(cat::distanceToSqr).thenComparing(ItemEntity::getUUID))
                .orElse(null);
        if (item == null) return false;
        // eligible already required a marker, so this cannot throw.
        CatFetchTransfers.Thrown marker = CatFetchTransfers.marker(item.getItem()).orElseThrow();
        job = new FetchJob(marker.id(), item.getUUID(), marker.owner(), level.dimension(), FetchJob.TIMEOUT, false);
        return true;
    }

    public void pickedUp(CatFetchLedger.Ball ball) {
        // Keeps the remaining time when re-picking the same ball, otherwise starts a fresh
        // timeout.
        int ticks = job != null && job.ball().equals(ball.id()) ? job.ticks() : FetchJob.TIMEOUT;
        job = new FetchJob(ball.id(), ball.source(), ball.owner(), ball.location().dimension(), ticks, true);
        cat.setCarriedYarn(CatFetchTransfers.contents(ball, (ServerLevel) cat.level()));
        cat.getNavigation().stop();
        moving = false;
        pathDelay = 0;
    }

    public void beforeNativeTick() {
        if (!(cat.level() instanceof ServerLevel level) || !cat.hasReadableData()) return;
        if (searchDelay > 0) searchDelay--;
        if (pathDelay > 0) pathDelay--;
        // The ledger decides carrying: a CARRIED ball for this cat is adopted even if the job
        // disagrees, and a carrying job is dropped once the ledger no longer shows it.
        CatFetchLedger.Ball ball = CatFetchLedger.get(level).carriedBy(cat.featureState().petId())
                .filter(value -> value.carrier().equals(cat.getUUID())).orElse(null);
        if (ball != null && ball.stage() == CatFetchLedger.Stage.CARRIED) {
            if (job == null || !job.ball().equals(ball.id()) || !job.carrying()) pickedUp(ball);
            cat.setCarriedYarn(CatFetchTransfers.contents(ball, level));
        } else if (job != null && job.carrying()) {
            job = null;
            cat.setCarriedYarn(ItemStack.EMPTY);
        }
        if (job == null) return;
        ServerPlayer owner = owner(level);
        if (!enabled(level) || owner == null || !job.dimension().equals(level.dimension()) || !job.owner().equals(owner.getUUID())
                || !allowed(owner.position(), level) || job.ticks() == 0) {
            cancel();
            return;
        }
        // Each tick spends one unit of the timeout; reaching zero cancels.
        job = job.tick();
        if (job.ticks() == 0) cancel();
    }

    public boolean tick() {
        if (!prepare()) return false;
        ServerLevel level = (ServerLevel) cat.level();
        ServerPlayer owner = owner(level);
        Vec3 position;
        if (job.carrying()) {
            // Within 2 blocks (squared 4) and with the owner's eyes visible, the return ends; the
            // criterion fires only if the ledger has the ball as RETURNED after cancel.
            if (cat.distanceToSqr(owner) <= 4 && CatBowlSeeking.visible(cat, owner.getEyePosition(), null)) {
                UUID returnedBall = job.ball();
                cancel();
                if (CatFetchLedger.get(level).ball(returnedBall)
                        .filter(b -> b.stage() == CatFetchLedger.Stage.RETURNED).isPresent())
                    ModCriteria.FETCH_RETURN.trigger(owner);
                return false;
            }
            position = owner.position();
        } else {
            // prepare just confirmed this entity is an eligible ItemEntity, so the cast holds.
            ItemEntity item = (ItemEntity) level.getEntity(job.source());
            // Within 1 block a pickup is tried; success keeps the goal running.
            if (cat.distanceToSqr(item) <= 1 && CatFetchTransfers.pickup(cat, item)) return true;
            position = item.position();
        }
        cat.getLookControl().setLookAt(position.x, position.y, position.z);
        // Keeps following the current path until it finishes or the 20-tick delay runs out.
        if (moving && !cat.getNavigation().isDone() && pathDelay > 0) return true;
        // Falling or jumping is tolerated for 39 ticks; the 40th cancels.
        if (!cat.onGround() && !cat.isInLiquid() && !cat.isPassenger()) {
            if (++readiness < 40) return true;
            cancel();
            return false;
        }
        readiness = 0;
        if (pathDelay > 0) return true;
        pathDelay = 20;
        CatWorldState.Home home = cat.featureState().mode().requiresHome() ? home(level) : null;
        if (moving) cat.getNavigation().stop();
        moving = false;
        // If no bounded path exists, the result falls back to revalidating the job.
        if (!CatBoundedMovement.fetch(cat, level, BlockPos.containing(position), home)) return prepare();
        moving = true;
        return true;
    }

    /**
     * Drops the current path and timers so the next tick replans at once, then revalidates any
     * job.
     */
    public void movementInterrupted() {
        if (moving) cat.getNavigation().stop();
        moving = false;
        pathDelay = 0;
        readiness = 0;
        if (job != null) prepare();
    }

    /**
     * Also sets searchDelay so a new scan waits 20 ticks.
     */
    public void cancel() {
        CatFetchTransfers.queueDrop(cat);
        if (moving) cat.getNavigation().stop();
        moving = false;
        job = null;
        readiness = 0;
        pathDelay = 0;
        searchDelay = 20;
        cat.setCarriedYarn(ItemStack.EMPTY);
    }
}

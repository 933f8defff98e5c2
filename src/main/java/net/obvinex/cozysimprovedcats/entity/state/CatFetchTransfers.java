/*
 * Moves yarn balls between the world and the fetch ledger. A throw spawns an active marked ball,
 * and pickup records a CARRIED entry before consuming the item. queueDrop marks the entry READY,
 * and drop reserves it under a new entity's UUID before spawning that entity, then marks it
 * RETURNED once the entity is found. Entity loading completes reservations left open and discards
 * reloaded copies of a picked-up source item. A tick handler retries READY balls, and each
 * world-changing path returns early while restoration maintenance blocks the level.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.behavior.CatBowlSeeking;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

public final class CatFetchTransfers {
    /**
     * Custom data key of the compound holding version, id, owner and the active flag.
     */
    private static final String MARKER = "CozyCatsYarn";
    /**
     * Prevents init from registering the listeners twice.
     */
    private static boolean initialized;

    private CatFetchTransfers() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        PlatformEvents.ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof ItemEntity item) encountered(item, level);
        });
        PlatformEvents.ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (RestorationMaintenance.blocked(server.overworld()))
                return;
            // Every 20 ticks, at most 16 READY balls are retried, rotating through them by the
            // ledger cursor.
            if (server.getTickCount() % 20 == 0) {
                for (CatFetchLedger.Ball ball : CatFetchLedger.get(server.overworld()).nextReady(16)) {
                    drop(server.overworld(), ball.id());
                }
            }
        });
    }

    /**
     * Yields a marker only when version is an int equal to 1, active is a byte of 0 or 1, and id
     * and owner parse as UUIDs.
     */
    public static Optional<Thrown> marker(ItemStack stack) {
        if (!stack.is(ModItems.YARN_BALL)) return Optional.empty();
        var data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return Optional.empty();
        CompoundTag tag = data.copyTag().getCompound(MARKER).orElse(null);
        if (tag == null || !(tag.get("version") instanceof IntTag) || tag.getIntOr("version", 0) != 1 ||
                !(tag.get("active") instanceof ByteTag flag) || flag.value() != 0 && flag.value() != 1) {
            return Optional.empty();
        }
        try {
            return Optional.of(new Thrown(UUID.fromString(tag.getString("id").orElseThrow()),
                    UUID.fromString(tag.getString("owner").orElseThrow()), tag.getBooleanOr("active", false)));
        } catch (IllegalArgumentException | NoSuchElementException invalid) {
            return Optional.empty();
        }
    }

    /**
     * Returns a one-item copy with the marker compound replaced and other custom data kept.
     */
    private static ItemStack marked(ItemStack original, UUID id, UUID owner, boolean active) {
        ItemStack stack = original.copyWithCount(1);
        CompoundTag data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        CompoundTag tag = new CompoundTag();
        tag.putInt("version", 1);
        tag.putString("id", id.toString());
        tag.putString("owner", owner.toString());
        tag.putBoolean("active", active);
        data.put(MARKER, tag);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return stack;
    }

    /** Accepts either a fresh throw or a thrower re-marking an authoritative returned ball. */
    public static boolean throwBall(ServerLevel level, Player thrower, ItemStack held) {
        if (RestorationMaintenance.blocked(level))
            return false;
        if (!ModConfig.INSTANCE.toggles.fetchingEnabled || thrower.level() != level ||
                !thrower.isAlive() || !held.is(ModItems.YARN_BALL) || held.isEmpty() ||
                !CatFetchLedger.get(level).readable()) return false;
        Thrown previous = marker(held).orElse(null);
        // A re-thrown ball keeps its id, but owner becomes the current thrower.
        UUID id = previous == null ? UUID.randomUUID() : previous.id();
        // A ball whose entry is still CARRIED, READY or RESERVED cannot be thrown.
        if (CatFetchLedger.get(level).ball(id).filter(ball -> ball.stage() != CatFetchLedger.Stage.RETURNED)
                .isPresent()) {
            return false;
        }
        Vec3 position = thrower.getEyePosition().add(thrower.getLookAngle().scale(0.35));
        BlockPos block = BlockPos.containing(position);
        // getChunkNow is null for an unloaded chunk, so the throw is refused instead of spawning
        // there.
        if (level.getChunkSource().getChunkNow(block.getX() >> 4, block.getZ() >> 4) == null) return false;
        ItemEntity item = new ItemEntity(level, position.x, position.y, position.z,
                marked(held, id, thrower.getUUID(), true));
        item.setThrower(thrower);
        item.setPickUpDelay(40);
        item.setDeltaMovement(thrower.getLookAngle().scale(0.8).add(thrower.getDeltaMovement()));
        boolean inserted = level.addFreshEntity(item);
        // The held stack shrinks only once the entity is inserted or present, so a failed spawn
        // consumes nothing.
        if (!inserted && level.getEntity(item.getUUID()) != item) return false;
        held.shrink(1);
        level.playSound(null, thrower.blockPosition(), SoundEvents.SNOWBALL_THROW, SoundSource.PLAYERS, 0.5F, 1F);
        return true;
    }

    public static boolean pickup(ImprovedCatEntity cat, ItemEntity item) {
        if (RestorationMaintenance.blocked(cat.level()))
            return false;
        if (!(cat.level() instanceof ServerLevel level) || !ModConfig.INSTANCE.toggles.fetchingEnabled ||
                !cat.fetching().eligible(item) || cat.distanceToSqr(item) > 1D ||
                !CatBowlSeeking.visible(cat, item.getEyePosition(), null) ||
                !CatItemClaims.claim(cat, item, CatItemClaims.Purpose.FETCH)) return false;
        Thrown marker = marker(item.getItem()).orElseThrow();
        ItemStack stack = marked(item.getItem(), marker.id(), marker.owner(), false);
        var encodedStack = ItemStack.CODEC.encodeStart(level.registryAccess()
                .createSerializationContext(NbtOps.INSTANCE), stack).result()
                .filter(CompoundTag.class::isInstance).map(CompoundTag.class::cast).orElse(null);
        // If encoding fails, nothing is recorded or consumed and the claim is released.
        if (encodedStack == null) {
            CatItemClaims.release(cat, level.dimension(), item.getUUID());
            CozysImprovedCats.LOGGER.error("Cannot persist Yarn Ball {}; pickup cancelled without consuming it", marker.id());
            return false;
        }
        // The cat's block and exact position always satisfy the Ball containment check.
        CatFetchLedger.Ball ball = new CatFetchLedger.Ball(marker.id(), marker.owner(), cat.featureState().petId(),
                cat.getUUID(), item.getUUID(), CatFetchLedger.Stage.CARRIED,
                GlobalPos.of(level.dimension(), cat.blockPosition()), cat.position(), encodedStack, Optional.empty());
        if (!CatFetchLedger.get(level).claim(ball)) {
            CatItemClaims.release(cat, level.dimension(), item.getUUID());
            return false;
        }
        // The world item shrinks only after the ledger accepted the entry, so it never leaves the
        // world untracked.
        item.getItem().shrink(1);
        if (item.getItem().isEmpty()) item.discard();
        CatItemClaims.release(cat, level.dimension(), item.getUUID());
        cat.fetching().pickedUp(ball);
        return true;
    }

    /**
     * An unparseable or mismatched stack gives EMPTY, and drop then leaves the entry READY for a
     * retry.
     */
    public static ItemStack contents(CatFetchLedger.Ball ball, ServerLevel level) {
        // Only a single inactive yarn ball marked with this ledger entry's id and owner counts as its contents.
        return ItemStack.CODEC.parse(level.registryAccess().createSerializationContext(NbtOps.INSTANCE), ball.stack())
                .result().filter(stack -> stack.is(ModItems.YARN_BALL) && stack.getCount() == 1 &&
                        marker(stack).filter(value -> value.id().equals(ball.id()) &&
                                value.owner().equals(ball.owner()) && !value.active()).isPresent())
                .orElse(ItemStack.EMPTY);
    }

    public static void queueDrop(ImprovedCatEntity cat) {
        if (RestorationMaintenance.blocked(cat.level()))
            return;
        if (!(cat.level() instanceof ServerLevel level) || !cat.hasReadableData()) return;
        CatFetchLedger state = CatFetchLedger.get(level);
        // The entry must be carried by this very cat entity, not just another entity sharing the
        // pet id.
        CatFetchLedger.Ball ball = state.carriedBy(cat.featureState().petId())
                .filter(value -> value.carrier().equals(cat.getUUID())).orElse(null);
        if (ball == null || ball.stage() != CatFetchLedger.Stage.CARRIED) return;
        CatFetchLedger.Ball next = ball.at(CatFetchLedger.Stage.READY,
                GlobalPos.of(level.dimension(), cat.blockPosition()), cat.position(), Optional.empty());
        // If the item can't be spawned now, the entry stays READY and the tick handler retries it.
        if (state.replace(ball, next)) drop(level, ball.id());
    }

    public static void drop(ServerLevel authority, UUID id) {
        drop(authority, id, (level, item) -> level.addFreshEntity(item));
    }

    /**
     * Takes the spawn step as a predicate; the overload above passes addFreshEntity.
     */
    static void drop(ServerLevel authority, UUID id, BiPredicate<ServerLevel, ItemEntity> insertion) {
        if (RestorationMaintenance.blocked(authority))
            return;
        CatFetchLedger state = CatFetchLedger.get(authority);
        CatFetchLedger.Ball ball = state.ball(id).orElse(null);
        if (ball == null || ball.stage() != CatFetchLedger.Stage.READY) return;
        // The ball's recorded dimension may differ from authority, and the drop waits while its
        // chunk is unloaded.
        ServerLevel level = authority.getServer().getLevel(ball.location().dimension());
        Vec3 pos = ball.position();
        if (level == null || level.getChunkSource().getChunkNow(ball.location().pos().getX() >> 4,
                ball.location().pos().getZ() >> 4) == null) return;
        ItemStack stack = contents(ball, level);
        if (stack.isEmpty()) return;
        ItemEntity item = new ItemEntity(level, pos.x, pos.y, pos.z, stack);
        item.setPickUpDelay(10);
        // Reserving under the entity's UUID before insertion lets encountered, which matches
        // RESERVED entries by dropped id, complete the handoff when that entity loads.
        CatFetchLedger.Ball reserved = ball.at(CatFetchLedger.Stage.RESERVED, ball.location(), pos,
                Optional.of(item.getUUID()));
        if (!state.replace(ball, reserved)) return;
        try {
            boolean inserted = insertion.test(level, item);
            // The item's actual presence, not only the insertion result,
            // decides whether the physical handoff happened.
            if (level.getEntity(item.getUUID()) == item || state.ball(id)
                    .filter(value -> value.stage() == CatFetchLedger.Stage.RETURNED).isPresent()) {
                returned(state, reserved);
            } else if (!inserted) {
                // Nothing was spawned, so the entry goes back to READY for a later retry.
                state.replace(reserved, ball);
            } else {
                // The entry stays RESERVED so encountered can still finish it if the entity
                // appears.
                CozysImprovedCats.LOGGER.error("Fetch drop {} reported success without a physical item; reservation retained", id);
            }
        } catch (RuntimeException exception) {
            if (level.getEntity(item.getUUID()) == item) {
                returned(state, reserved);
            } else {
                CozysImprovedCats.LOGGER.error("Fetch drop {} is unresolved; item retained in its handoff ledger", id, exception);
            }
        }
    }

    private static void returned(CatFetchLedger state, CatFetchLedger.Ball ball) {
        // The result is ignored, so an entry already RETURNED or otherwise changed is left as is.
        state.replace(ball, ball.at(CatFetchLedger.Stage.RETURNED, ball.location(), ball.position(), ball.dropped()));
    }

    /**
     * Acts only when the ledger has an entry with the marker's id and owner.
     */
    private static void encountered(ItemEntity item, ServerLevel level) {
        if (RestorationMaintenance.blocked(level))
            return;
        Thrown marker = marker(item.getItem()).orElse(null);
        if (marker == null) return;
        CatFetchLedger state = CatFetchLedger.get(level);
        CatFetchLedger.Ball ball = state.ball(marker.id()).orElse(null);
        if (ball == null || !ball.owner().equals(marker.owner())) return;
        // An inactive ball whose entity UUID equals the reserved drop confirms the handoff.
        if (ball.stage() == CatFetchLedger.Stage.RESERVED &&
                ball.dropped().filter(item.getUUID()::equals).isPresent() && !marker.active()) {
            returned(state, ball);
        } else if (marker.active() && ball.source().equals(item.getUUID())) {
            // An active copy of a tracked ball's source item is a duplicate.
            item.discard();
        }
    }

    /**
     * active is true for a thrown ball and false once a cat has picked it up.
     */
    public record Thrown(UUID id, UUID owner, boolean active) {}
}

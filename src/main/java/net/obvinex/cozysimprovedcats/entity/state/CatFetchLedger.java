/*
 * Keeps the server's authoritative record of yarn balls taken by cats, keyed by ball id and saved
 * only in the overworld's data storage. Entries move from CARRIED to READY, RESERVED and RETURNED
 * through claim and replace, which work as compare-and-set updates. A second map lets each pet
 * hold one unreturned ball, and nextReady hands out retry batches. If stored data fails to load,
 * the raw tag is kept and written back, and claim and replace are refused.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.restoration.NativePetSnapshotMigration;
import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

/** Authoritative server-only YarnBall handoff and recovery state. */
public final class CatFetchLedger extends SavedData {
    public enum Stage { CARRIED, READY, RESERVED, RETURNED }

    /**
     * pet is the id a ball is tracked against, carrier the cat entity, source the item entity
     * taken, and dropped the entity spawned for the return.
     */
    public record Ball(UUID id, UUID owner, UUID pet, UUID carrier, UUID source, Stage stage,
                       GlobalPos location, Vec3 position, CompoundTag stack, Optional<UUID> dropped,
                       int nativeDataVersion) {
        /**
         * A missing native_data_version decodes as 0 and is passed to item normalization. An
         * unknown stage name makes valueOf throw, which read catches like any other failure.
         */
        static final Codec<Ball> CODEC = RecordCodecBuilder.<Ball>create(instance -> instance.group(
                UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(Ball::id),
                UUIDUtil.STRING_CODEC.fieldOf("owner").forGetter(Ball::owner),
                UUIDUtil.STRING_CODEC.fieldOf("pet").forGetter(Ball::pet),
                UUIDUtil.STRING_CODEC.fieldOf("carrier").forGetter(Ball::carrier),
                UUIDUtil.STRING_CODEC.fieldOf("source").forGetter(Ball::source),
                Codec.STRING.xmap(Stage::valueOf, Stage::name).fieldOf("stage").forGetter(Ball::stage),
                GlobalPos.CODEC.fieldOf("location").forGetter(Ball::location),
                Vec3.CODEC.fieldOf("position").forGetter(Ball::position),
                CompoundTag.CODEC.fieldOf("stack").forGetter(Ball::stack),
                UUIDUtil.STRING_CODEC.optionalFieldOf("dropped").forGetter(Ball::dropped),
                Codec.INT.optionalFieldOf("native_data_version", 0).forGetter(Ball::nativeDataVersion)
        ).apply(instance, Ball::new));

        /**
         * Normalizes the item from its recorded data version, then stamps the current one, so
         * every saved Ball carries the running version. It throws unless the position is finite
         * and lies in location's block (10.7, 64.0, -3.2 must be in block 10, 64, -4), and dropped
         * is present exactly for RESERVED and RETURNED. It also throws unless the stack is one
         * yarn ball whose count, if given, is an int.
         */
        public Ball {
            stack = NativePetSnapshotMigration.normalizeItem(stack, nativeDataVersion);
            nativeDataVersion = SharedConstants.getCurrentVersion().dataVersion().version();
            if (!position.isFinite() || !BlockPos.containing(position).equals(location.pos()) ||
                    (stage == Stage.RESERVED || stage == Stage.RETURNED) != dropped.isPresent() ||
                    stack.getString("id").filter("cozys-improved-cats:yarn_ball"::equals).isEmpty() ||
                    stack.contains("count") && !(stack.get("count") instanceof IntTag) ||
                    stack.getIntOr("count", 1) != 1) {
                throw new IllegalArgumentException("Invalid fetch handoff");
            }
            // The constructor and the accessor both copy the tag, so no holder of either tag can
            // alter a validated entry.
            stack = stack.copy();
        }

        public Ball(UUID id, UUID owner, UUID pet, UUID carrier, UUID source, Stage stage,
                    GlobalPos location, Vec3 position, CompoundTag stack, Optional<UUID> dropped) {
            this(id, owner, pet, carrier, source, stage, location, position, stack, dropped,
                    SharedConstants.getCurrentVersion().dataVersion().version());
        }

        public CompoundTag stack() {
            return stack.copy();
        }

        /**
         * Keeps the identity fields and the item, and revalidates, so an inconsistent location,
         * position or dropped id throws here.
         */
        public Ball at(Stage next, GlobalPos location, Vec3 position, Optional<UUID> dropped) {
            return new Ball(id, owner, pet, carrier, source, next, location, position, stack, dropped);
        }
    }

    /**
     * Any version other than 1 fails parsing and sends read into protected mode.
     */
    private record Payload(int version, List<Ball> balls) {
        static final Codec<Payload> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(1, 1).fieldOf("version").forGetter(Payload::version),
                Ball.CODEC.listOf().fieldOf("balls").forGetter(Payload::balls)).apply(instance, Payload::new));
    }

    /**
     * Handled as a raw compound so read can keep a failed tag verbatim.
     */
    public static final Codec<CatFetchLedger> CODEC = CompoundTag.CODEC.xmap(CatFetchLedger::read, CatFetchLedger::write);
    public static final SavedDataType<CatFetchLedger> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("cozys-improved-cats", "fetching"),
            CatFetchLedger::new, CODEC, null);

    /**
     * RETURNED entries stay until a new claim with the same id overwrites them.
     */
    private final Map<UUID, Ball> balls = new HashMap<>();
    private final Map<UUID, UUID> activePets = new HashMap<>();
    /**
     * Set only after a failed load; write saves it unchanged.
     */
    private CompoundTag protectedData;
    /**
     * Held only in memory, so batching restarts from the lowest id after a reload.
     */
    private UUID retryCursor;

    /**
     * Whatever level is passed, the overworld's storage is used, so all dimensions share one
     * ledger.
     */
    public static CatFetchLedger get(ServerLevel level) {
        if (!level.getServer().isSameThread()) {
            throw new IllegalStateException("Fetch state off server thread");
        }
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public boolean readable() { return protectedData == null; }
    public Optional<Ball> ball(UUID id) { return Optional.ofNullable(balls.get(id)); }
    public Optional<Ball> carriedBy(UUID pet) { return Optional.ofNullable(activePets.get(pet)).flatMap(this::ball); }

    /**
     * Fails when protected, when the ball isn't CARRIED, when the pet already has an unreturned
     * ball, or when this id exists in any stage but RETURNED. A RETURNED entry is replaced, so a
     * returned ball can be fetched again.
     */
    public boolean claim(Ball ball) {
        if (!readable() || ball.stage() != Stage.CARRIED || activePets.containsKey(ball.pet()) ||
                ball(ball.id()).filter(previous -> previous.stage() != Stage.RETURNED).isPresent()) return false;
        balls.put(ball.id(), ball);
        activePets.put(ball.pet(), ball.id());
        setDirty();
        return true;
    }

    /**
     * Applies only if the stored entry still equals expected and next keeps the id, pet, owner,
     * carrier, source and item. A caller with an outdated copy gets false.
     */
    public boolean replace(Ball expected, Ball next) {
        if (!readable() || ball(expected.id()).filter(expected::equals).isEmpty() ||
                !expected.id().equals(next.id()) || !expected.pet().equals(next.pet()) || !expected.owner().equals(next.owner()) ||
                !expected.carrier().equals(next.carrier()) || !expected.source().equals(next.source()) ||
                !expected.stack().equals(next.stack())) return false;
        boolean transition = expected.stage() == Stage.CARRIED && next.stage() == Stage.READY ||
                expected.stage() == Stage.READY && next.stage() == Stage.RESERVED ||
                expected.stage() == Stage.RESERVED && (next.stage() == Stage.READY || next.stage() == Stage.RETURNED);
        if (!transition) return false;
        balls.put(next.id(), next);
        // This remove clears the pet's slot only while it still points at this ball.
        if (next.stage() == Stage.RETURNED) activePets.remove(next.pet(), next.id());
        else activePets.put(next.pet(), next.id());
        setDirty();
        return true;
    }

    /** Returns a bounded batch of ready balls in id order, resuming after the last ball of the previous batch. */
    public List<Ball> nextReady(int limit) {
        // With ready ids A<B<C<D, cursor B and limit 3, the first loop takes C and D and the
        // wrap-around adds A. The cursor becomes A, so the next call yields B, C, D.
        List<Ball> ready = balls.values().stream()
                .filter(candidate -> candidate.stage() == Stage.READY)
                .sorted(Comparator.comparing(Ball::id))
                .toList();
        ArrayList<Ball> result = new ArrayList<>();
        for (Ball ball : ready) {
            if (retryCursor != null && ball.id().compareTo(retryCursor) <= 0 || result.size() >= limit) continue;
            result.add(ball);
        }
        for (Ball ball : ready) {
            // The wrap-around never exceeds the ready count, so no ball appears twice in a batch.
            if (retryCursor != null && ball.id().compareTo(retryCursor) <= 0 && result.size() < Math.min(limit, ready.size())) {
                result.add(ball);
            }
        }
        if (!result.isEmpty()) retryCursor = result.getLast().id();
        return List.copyOf(result);
    }

    private static CatFetchLedger read(CompoundTag raw) {
        CatFetchLedger state = new CatFetchLedger();
        try {
            // The raw version and provenance fields are type-checked before codec parsing.
            if (!(raw.get("version") instanceof IntTag)) {
                throw new IllegalArgumentException("Wrong-type fetch ledger version");
            }
            for (Tag rawBall : raw.getListOrEmpty("balls")) {
                if (!(rawBall instanceof CompoundTag ball) ||
                        ball.contains("native_data_version") &&
                                !(ball.get("native_data_version") instanceof IntTag)) {
                    throw new IllegalArgumentException("Wrong-type native fetch provenance");
                }
            }
            for (Ball ball : Payload.CODEC.parse(NbtOps.INSTANCE, raw).getOrThrow().balls()) {
                // A pet may appear in several RETURNED entries but in only one unreturned one.
                if (state.balls.putIfAbsent(ball.id(), ball) != null ||
                        ball.stage() != Stage.RETURNED &&
                                state.activePets.putIfAbsent(ball.pet(), ball.id()) != null) {
                    throw new IllegalArgumentException("Duplicate fetch ball or active pet");
                }
            }
        } catch (RuntimeException exception) {
            state.balls.clear();
            state.activePets.clear();
            state.protectedData = raw.copy();
            CozysImprovedCats.LOGGER.error("Fetch ledger protected without discarding items: {}", exception.getMessage());
        }
        return state;
    }

    private CompoundTag write() {
        if (!readable()) return protectedData.copy();
        // Sorting by id makes the same ledger always encode to the same tag.
        return (CompoundTag) Payload.CODEC.encodeStart(NbtOps.INSTANCE,
                new Payload(1, balls.values().stream().sorted(Comparator.comparing(Ball::id)).toList()))
                .getOrThrow();
    }
}

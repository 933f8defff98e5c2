/*
 * Immutable per-cat record of hunger, care timers, genetics, home assignment and routines, saved
 * to NBT through CODEC. The field codecs and the constructor enforce the same numeric ranges, so
 * any with-method given an out-of-range value throws IllegalArgumentException. read takes the
 * compound stored under "CozyCatsFeatures" and throws rather than falling back to defaults.
 * initial builds a new cat with full hunger and a random pet id.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

/** Immutable care, home and genetics state of a cat. */
public record CatFeatureState(UUID petId, CatMode mode, Optional<UUID> homeId,
                              double hunger, double depletionProgress,
                              int regenerationTicks, int starvationTicks,
                              double geneticHealth, double geneticSpeed,
                              boolean inheritedProfile, boolean droppedFoodEnabled,
                              HomeRoutine homeRoutine, BowlRoutine bowlRoutine) {
    /**
     * Hunger is a closed 0–100 scale.
     */
    private static final Codec<Double> HUNGER = number(0.0D, 100.0D, false);
    /**
     * No upper limit beyond being finite; zero is allowed.
     */
    private static final Codec<Double> PROGRESS = number(0.0D, Double.MAX_VALUE, false);
    /**
     * The exclusive minimum rejects a genetic speed of 0.
     */
    private static final Codec<Double> POSITIVE = number(0.0D, Double.MAX_VALUE, true);
    /**
     * Float.MIN_VALUE is the smallest positive float, so health must be positive and must fit in a
     * float. For example, 0.0 is rejected.
     */
    private static final Codec<Double> HEALTH = number(Float.MIN_VALUE, Float.MAX_VALUE, false);

    /**
     * The two routine fields are optional with INITIAL defaults, so data without them still
     * decodes. A missing home_id decodes as Optional.empty().
     */
    public static final Codec<CatFeatureState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.STRING_CODEC.fieldOf("pet_id").forGetter(CatFeatureState::petId),
            CatMode.CODEC.fieldOf("mode").forGetter(CatFeatureState::mode),
            UUIDUtil.STRING_CODEC.optionalFieldOf("home_id").forGetter(CatFeatureState::homeId),
            HUNGER.fieldOf("hunger").forGetter(CatFeatureState::hunger),
            PROGRESS.fieldOf("depletion_progress").forGetter(CatFeatureState::depletionProgress),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("regeneration_ticks").forGetter(CatFeatureState::regenerationTicks),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("starvation_ticks").forGetter(CatFeatureState::starvationTicks),
            HEALTH.fieldOf("genetic_health").forGetter(CatFeatureState::geneticHealth),
            POSITIVE.fieldOf("genetic_speed").forGetter(CatFeatureState::geneticSpeed),
            Codec.BOOL.fieldOf("inherited_profile").forGetter(CatFeatureState::inheritedProfile),
            Codec.BOOL.fieldOf("dropped_food_enabled").forGetter(CatFeatureState::droppedFoodEnabled),
            HomeRoutine.CODEC.optionalFieldOf("home_routine", HomeRoutine.INITIAL).forGetter(CatFeatureState::homeRoutine),
            BowlRoutine.CODEC.optionalFieldOf("bowl_routine", BowlRoutine.INITIAL).forGetter(CatFeatureState::bowlRoutine)
    ).apply(instance, CatFeatureState::new));

    /**
     * Rejects nulls and non-finite values, since NaN fails isFinite. For example, hunger 100.5 or
     * speed 0.0 throws IllegalArgumentException.
     */
    public CatFeatureState(UUID petId, CatMode mode, Optional<UUID> homeId,
                           double hunger, double depletionProgress,
                           int regenerationTicks, int starvationTicks,
                           double geneticHealth, double geneticSpeed,
                           boolean inheritedProfile, boolean droppedFoodEnabled, HomeRoutine homeRoutine,
                           BowlRoutine bowlRoutine) {
        this.petId = Objects.requireNonNull(petId);
        this.mode = Objects.requireNonNull(mode);
        this.homeId = Objects.requireNonNull(homeId);
        this.homeRoutine = Objects.requireNonNull(homeRoutine);
        this.bowlRoutine = Objects.requireNonNull(bowlRoutine);
        if (!Double.isFinite(hunger) || hunger < 0.0D || hunger > 100.0D
                || !Double.isFinite(depletionProgress) || depletionProgress < 0.0D
                || regenerationTicks < 0 || starvationTicks < 0
                || !Double.isFinite(geneticHealth) || geneticHealth < Float.MIN_VALUE || geneticHealth > Float.MAX_VALUE
                || !Double.isFinite(geneticSpeed) || geneticSpeed <= 0.0D) {
            throw new IllegalArgumentException("Invalid cat feature values");
        }
        // A mode whose requiresHome is true cannot exist without a homeId, so callers must set the
        // home and the mode together through withHome.
        if (mode.requiresHome() && homeId.isEmpty()) throw new IllegalArgumentException("Cat mode requires a home");
        this.hunger = hunger;
        this.depletionProgress = depletionProgress;
        this.regenerationTicks = regenerationTicks;
        this.starvationTicks = starvationTicks;
        this.geneticHealth = geneticHealth;
        this.geneticSpeed = geneticSpeed;
        this.inheritedProfile = inheritedProfile;
        this.droppedFoodEnabled = droppedFoodEnabled;
    }

    public static CatFeatureState initial(double health, double speed) {
        // Each call draws a new random pet id. The cat starts at full hunger, in FOLLOW mode, with
        // dropped food enabled.
        return new CatFeatureState(UUID.randomUUID(), CatMode.FOLLOW, Optional.empty(), 100.0D, 0.0D, 0, 0,
                health, speed, false, true, HomeRoutine.INITIAL, BowlRoutine.INITIAL);
    }

    public static CatFeatureState read(CompoundTag tag) {
        if (tag.get("CozyCatsFeatures") instanceof CompoundTag value) {
            DataResult<CatFeatureState> parsed = CODEC.parse(NbtOps.INSTANCE, value);
            // The thrown message includes the codec's decode error when one is reported.
            return parsed.result().orElseThrow(() -> new IllegalArgumentException("Invalid cat feature state: "
                    + parsed.error().map(error -> error.message()).orElse("unknown error")));
        }
        throw new IllegalArgumentException("Missing or wrong-type cat feature state");
    }

    public CatFeatureState withGenetics(double health, double speed, boolean inherited) {
        return new CatFeatureState(petId, mode, homeId, hunger, depletionProgress, regenerationTicks,
                starvationTicks, health, speed, inherited, droppedFoodEnabled, homeRoutine, bowlRoutine);
    }

    /**
     * Keeps the home routine only if both the home and the mode are unchanged. Switching FOLLOW to
     * another mode at the same home resets it to INITIAL. The bowl routine is always kept.
     */
    public CatFeatureState withHome(Optional<UUID> home, CatMode nextMode) {
        return new CatFeatureState(petId, nextMode, home, hunger, depletionProgress, regenerationTicks,
                starvationTicks, geneticHealth, geneticSpeed, inheritedProfile, droppedFoodEnabled,
                home.equals(homeId) && mode == nextMode ? homeRoutine : HomeRoutine.INITIAL,
                bowlRoutine);
    }

    /**
     * The constructor re-checks the new hunger, progress and tick values, so out-of-range care
     * values throw instead of being stored.
     */
    public CatFeatureState withCare(double value, double progress, int regeneration, int starvation) {
        return new CatFeatureState(petId, mode, homeId, value, progress, regeneration, starvation,
                geneticHealth, geneticSpeed, inheritedProfile, droppedFoodEnabled, homeRoutine, bowlRoutine);
    }

    public CatFeatureState withDroppedFood(boolean enabled) {
        return new CatFeatureState(petId, mode, homeId, hunger, depletionProgress, regenerationTicks,
                starvationTicks, geneticHealth, geneticSpeed, inheritedProfile, enabled, homeRoutine, bowlRoutine);
    }

    public CatFeatureState withRoutine(HomeRoutine routine) {
        return new CatFeatureState(petId, mode, homeId, hunger, depletionProgress, regenerationTicks,
                starvationTicks, geneticHealth, geneticSpeed, inheritedProfile, droppedFoodEnabled, routine, bowlRoutine);
    }

    public CatFeatureState withBowlRoutine(BowlRoutine routine) {
        return new CatFeatureState(petId, mode, homeId, hunger, depletionProgress, regenerationTicks,
                starvationTicks, geneticHealth, geneticSpeed, inheritedProfile, droppedFoodEnabled, homeRoutine, routine);
    }

    private static Codec<Double> number(double min, double max, boolean exclusiveMin) {
        // Infinities and NaN are always rejected. For example, number(0,100,false) accepts 0 and
        // 100 but rejects 100.1, while exclusiveMin = true also rejects min itself.
        return Codec.DOUBLE.validate(value -> Double.isFinite(value)
                && value <= max && (exclusiveMin ? value > min : value >= min)
                ? DataResult.success(value) : DataResult.error(() -> "Cat value outside finite bounds: " + value));
    }
}

package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Cross-tick bowl state.
 *
 * <p>Seeking starts at hunger ≤50 and stops at 80; the meal clock counts down
 * from at most MEAL_INTERVAL ticks.</p>
 */
public record BowlRoutine(boolean seeking, int mealTicks) {
    public static final int MEAL_INTERVAL = 40;
    public static final BowlRoutine INITIAL = new BowlRoutine(false, 0);
    public static final Codec<BowlRoutine> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.fieldOf("seeking").forGetter(BowlRoutine::seeking),
            Codec.intRange(0, MEAL_INTERVAL).fieldOf("meal_ticks").forGetter(BowlRoutine::mealTicks)
    ).apply(instance, BowlRoutine::new));

    public BowlRoutine {
        // The same 0..MEAL_INTERVAL bound the codec enforces, so any record built in code can be
        // saved.
        if (mealTicks < 0 || mealTicks > MEAL_INTERVAL) {
            throw new IllegalArgumentException("Invalid bowl meal clock");
        }
    }

    /** Advance one cat tick with the given hunger value. */
    public BowlRoutine tick(double hunger) {
        // Hysteresis: at hunger 60 an idle cat stays idle and a seeking one keeps seeking; at 80
        // or more seeking always stops. The clock stops at 0.
        return new BowlRoutine(hunger < 80.0d && (seeking || hunger <= 50.0d), Math.max(0, mealTicks - 1));
    }
}

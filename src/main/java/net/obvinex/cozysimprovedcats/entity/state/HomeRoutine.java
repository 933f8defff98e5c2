/*
 * Persistent pair of activity and nap counters, with a codec whose ranges mirror the constructor's
 * checks.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record HomeRoutine(int activeTicks, int napTicks) {
    public static final HomeRoutine INITIAL = new HomeRoutine(0, 0);
    public static final Codec<HomeRoutine> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.intRange(0, 6000).fieldOf("active_ticks")
                            .forGetter(HomeRoutine::activeTicks),
                    Codec.intRange(0, 300).fieldOf("nap_ticks")
                            .forGetter(HomeRoutine::napTicks))
                    .apply(instance, HomeRoutine::new));

    /**
     * Nap ticks may be nonzero only once activeTicks has reached its cap of 6000, so (6000, 10) is
     * valid but (5999, 10) throws.
     */
    public HomeRoutine {
        if (activeTicks < 0 || activeTicks > 6000 || napTicks < 0 || napTicks > 300
                || napTicks > 0 && activeTicks != 6000) {
            throw new IllegalArgumentException("Invalid home nap clock");
        }
    }
}

// Stand-in for net.minecraft.util.valueproviders.UniformInt (Minecraft): only what the mod calls.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** An integer drawn uniformly from a closed range. */
public record UniformInt(int minInclusive, int maxInclusive) {
    public static UniformInt of(int minInclusive, int maxInclusive) {
        if (maxInclusive < minInclusive) throw new IllegalArgumentException("Max must be at least min, min_inclusive: "
                + minInclusive + ", max_inclusive: " + maxInclusive);
        return new UniformInt(minInclusive, maxInclusive);
    }

    public int sample(RandomSource random) {
        return random.nextIntBetweenInclusive(minInclusive, maxInclusive);
    }
}

/*
 * Two-valued cat gender with a coin-flip picker and a display colour for each value.
 */
package net.obvinex.cozysimprovedcats.util;

import net.minecraft.network.chat.Style;
import net.minecraft.util.RandomSource;

public enum Gender {
    MALE,
    FEMALE;

    /**
     * Uses one boolean draw from the given source, mapping true to MALE.
     */
    public static Gender random(RandomSource random) {
        return random.nextBoolean() ? MALE : FEMALE;
    }

    public Style getNameColor() {
        // Blue for male, pink for female.
        return this == MALE
                ? Style.EMPTY.withColor(0x5555FF)
                : Style.EMPTY.withColor(0xFF55FF);
    }
}

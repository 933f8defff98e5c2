// Stand-in for com.jahirtrap.critterarmory.init.ModConfig (Critter Armory, an outside mod): only what the mod reads.
package com.jahirtrap.critterarmory.init;

/** The Critter Armory settings the mod reads by reflection (public static ints, as that mod keeps them). */
public final class ModConfig {
    public static int healAmount = 4;
    public static int healthIncreaseLimit = 20;
    public static int healthIncreaseAmount = 2;

    private ModConfig() {
    }
}

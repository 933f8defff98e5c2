/*
 * Translation keys for the messages shown when a cat is petted or scratched, one list for owners
 * and one for other players, plus a picker that draws one uniformly.
 */
package net.obvinex.cozysimprovedcats.util;

import net.minecraft.util.RandomSource;

public class Interactions {
    public static final String[] INTERACTIONS = {
            "interaction.cozys-improved-cats.petting",
            "interaction.cozys-improved-cats.scratching_behind_ear",
            "interaction.cozys-improved-cats.scratching_neck",
            "interaction.cozys-improved-cats.scratching_under_chin",
            "interaction.cozys-improved-cats.rubbing_belly",
            "interaction.cozys-improved-cats.rubbing_back",
            "interaction.cozys-improved-cats.rubbing_head"
    };
    /**
     * This lists the same seven actions in the same order as INTERACTIONS, under a non_owner
     * sub-key.
     */
    public static final String[] NON_OWNER_INTERACTIONS = {
            "interaction.cozys-improved-cats.non_owner.petting",
            "interaction.cozys-improved-cats.non_owner.scratching_behind_ear",
            "interaction.cozys-improved-cats.non_owner.scratching_neck",
            "interaction.cozys-improved-cats.non_owner.scratching_under_chin",
            "interaction.cozys-improved-cats.non_owner.rubbing_belly",
            "interaction.cozys-improved-cats.non_owner.rubbing_back",
            "interaction.cozys-improved-cats.non_owner.rubbing_head"
    };

    /**
     * The index comes from nextInt(length), so it is always in range. The array must be non-empty,
     * because its length is the bound.
     */
    public static String pickRandomInteraction(String[] interactions, RandomSource random) {
        return interactions[random.nextInt(interactions.length)];
    }
}

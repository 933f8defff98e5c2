/*
 * Taming cats through the fixture in a shared world grants the mod's advancements, looked up by
 * id. After one taming, tame_cat is done, while tame_both_genders has just one of its two
 * criteria. Taming more cats until the other gender turns up completes both criteria.
 */
package net.obvinex.cozysimprovedcats.advancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Job 65: the generated advancements, granted as the mod's triggers fire and their requirements say. */
class ModAdvancementsTest extends GameFixture.SharedWorld {
    @Test
    void tamingACatGrantsTameCatAndBothGendersWaitsForTheSecondGender() {
        ServerPlayer owner = game.join("Advancer", 0.5, -60, 0.5);
        assertFalse(progress(owner, "tame_cat").isDone());
        game.tamedCat(owner, 1.5, -60, 0.5);
        assertTrue(progress(owner, "tame_cat").isDone());
        AdvancementProgress bothGenders = progress(owner, "tame_both_genders");
        assertEquals(1, bothGenders.getCompletedCriteria().size());
        assertFalse(bothGenders.isDone());
        // The test never sets a cat's gender, so it keeps taming cats until the second criterion
        // completes. The cap of 30 keeps the loop bounded, and running out shows as a failure in
        // the assertions below.
        for (int cats = 0; cats < 30 && !bothGenders.isDone(); cats++) game.tamedCat(owner, 1.5, -60, 0.5);
        assertEquals(Set.of("tame_male_cat", "tame_female_cat"), bothGenders.getCompletedCriteria());
        assertTrue(bothGenders.isDone());
    }

    private static AdvancementProgress progress(ServerPlayer player, String name) {
        // The test keeps the progress object returned here and reads it again after more taming,
        // so it relies on this object reflecting later grants.
        return player.getAdvancements().getOrStartProgress(game.server().getAdvancements()
                .get(Identifier.fromNamespaceAndPath("cozys-improved-cats", name)));
    }
}

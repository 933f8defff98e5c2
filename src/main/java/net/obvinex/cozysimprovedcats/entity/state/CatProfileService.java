/*
 * Applies the first profile of a newly tamed cat. If the feature state carries an inherited
 * profile, its genetic health and speed are applied. Otherwise gender, a class chosen using that
 * gender, max health within the configured bounds and starting affinity and bond XP are rolled and
 * written to the cat and its feature state. Both paths end by calling
 * updateFollowFoodHoldingOwnerGoal.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import net.obvinex.cozysimprovedcats.classes.CatClasses;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Rolls and applies the profile of a newly tamed cat. */
public final class CatProfileService {
    public record Profile(Gender gender, String catClass, float maxHealth,
                          int affinity, int bond) {
    }

    private CatProfileService() {
    }

    public static Profile roll(RandomSource random, ModConfig config) {
        Gender gender = Gender.random(random);
        String type = CatClasses.getRandom(random, gender, config);
        ModConfig.CatStatsConfig stats = config.catStats;
        // Health is uniform between min and max, and the clamp keeps the result in range. With min
        // 10, max 20 and nextFloat 0.5, health is 15.
        float health = Mth.clamp(
            stats.tamedMinHealth + random.nextFloat()
                * (stats.tamedMaxHealth - stats.tamedMinHealth),
            stats.tamedMinHealth, stats.tamedMaxHealth);
        // Affinity XP falls below affinityLevelThree and bond XP below bondLevelTwo.
        return new Profile(gender, type, health,
            rollProgression(random, stats.affinityLevelThree),
            rollProgression(random, stats.bondLevelTwo));
    }

    public static void initialize(ImprovedCatEntity cat) {
        ModConfig config = ModConfig.INSTANCE;
        CatFeatureState inherited = cat.featureState();
        // The inherited path skips rolling, so affinity, bond, gender and class are not set here.
        if (inherited.inheritedProfile()) {
            cat.setCustomMaxHealth((float) inherited.geneticHealth());
            cat.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(inherited.geneticSpeed());
            cat.setHealth(cat.getMaxHealth());
            cat.updateFollowFoodHoldingOwnerGoal();
            return;
        }

        Profile profile = roll(cat.getRandom(), config);
        cat.setCustomMaxHealth(profile.maxHealth());
        cat.setHealth(profile.maxHealth());
        cat.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(
            config.catStats.tamedDefaultSpeed);
        // The rolled health and the default speed are recorded as the cat's genetics.
        cat.restoreFeatureState(cat.featureState().withGenetics(
            profile.maxHealth(), config.catStats.tamedDefaultSpeed, false));
        cat.setAffinityXp(profile.affinity());
        cat.setBondXp(profile.bond());
        cat.setGender(profile.gender());
        cat.setCatClass(profile.catClass());
        cat.updateFollowFoodHoldingOwnerGoal();
    }

    /**
     * A bound of zero or less gives 0, since nextInt needs a positive bound; a bound of 5 gives 0
     * to 4.
     */
    private static int rollProgression(RandomSource random, int upperExclusive) {
        return upperExclusive <= 0 ? 0 : random.nextInt(upperExclusive);
    }
}

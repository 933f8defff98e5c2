/*
 * Works out a kitten's gender, class, max health, speed and which parent's coat it takes when two
 * cats breed. Callers build a Parent from each cat's stored genetic bases and pass both to roll
 * with a random source and the config. They then hand the resulting Offspring to apply, which
 * writes it onto the child entity. Each numeric trait is the mean of the two parents' values,
 * sometimes scaled by a random mutation, then clamped to the configured range.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.Objects;

import net.obvinex.cozysimprovedcats.classes.CatClasses;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Breeding-time genetic derivation. */
public final class CatGenetics {
    public record Parent(double health, double speed, String catClass) {
        public Parent {
            // isFinite is false for NaN and both infinities, so those are rejected along with zero
            // and negative bases.
            if (!Double.isFinite(health) || health <= 0 || !Double.isFinite(speed) || speed <= 0) {
                throw new IllegalArgumentException("Parent genetic bases must be finite and positive");
            }
            Objects.requireNonNull(catClass);
        }

        /** Reads only the genetic fields, not the effective values. */
        public static Parent of(ImprovedCatEntity cat) {
            var genes = cat.featureState();
            return new Parent(
                    genes.geneticHealth(), genes.geneticSpeed(), cat.getCatClass().id());
        }
    }

    public record Offspring(
            Gender gender,
            String catClass,
            float health,
            double speed,
            boolean firstParentCoat) {}

    private CatGenetics() {}

    /** Rolls the offspring's gender, traits, coat parent and class. */
    public static Offspring roll(
            RandomSource random, Parent first, Parent second, ModConfig config) {
        ModConfig.GeneticsConfig settings = config.genetics;
        // Random draws happen in a fixed order: gender, health mutation, speed mutation, coat,
        // then class. Reordering them changes which kitten a given random sequence produces.
        Gender gender = Gender.random(random);
        float health =
                (float)
                        trait(
                                random,
                                first.health(),
                                second.health(),
                                settings.minHealth,
                                settings.maxHealth,
                                settings);
        double speed =
                trait(
                        random,
                        first.speed(),
                        second.speed(),
                        settings.minSpeed,
                        settings.maxSpeed,
                        settings);
        boolean firstCoat = random.nextBoolean();
        // With inheritance on, a coin flip picks one parent's class id. Otherwise a class is drawn
        // for the rolled gender, so gender must be rolled first.
        String type =
                settings.inheritClass
                        ? (random.nextBoolean() ? first.catClass() : second.catClass())
                        : CatClasses.getRandom(random, gender, config);
        return new Offspring(gender, type, health, speed, firstCoat);
    }

    private static double trait(
            RandomSource random,
            double first,
            double second,
            double min,
            double max,
            ModConfig.GeneticsConfig settings) {
        // Halving each value before adding keeps the sum from overflowing to infinity for very
        // large bases. For example, 20 and 30 give 25.
        double average = first / 2 + second / 2;
        if (random.nextDouble() < settings.mutationChance) {
            // The factor lies in [1 - variation, 1 + variation). For example, a variation of 0.1
            // and a draw of 0.75 give 1 + 0.5 * 0.1 = 1.05, so 25 becomes 26.25.
            average *= 1 + ((random.nextDouble() * 2) - 1) * settings.mutationVariation;
        }
        // Math.clamp throws IllegalArgumentException if the configured min is greater than max.
        return Math.clamp(average, min, max);
    }

    /** Applies a rolled profile to the child entity. */
    public static void apply(ImprovedCatEntity child, Offspring profile) {
        child.setGender(profile.gender());
        child.setCatClass(profile.catClass());
        // Max health is set before setHealth below, so the kitten starts at its new full health
        // rather than the default maximum.
        child.setCustomMaxHealth(profile.health());
        child.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(profile.speed());
        child.restoreFeatureState(
                child.featureState()
                        .withGenetics(profile.health(), profile.speed(), true));
        child.setHealth(child.getMaxHealth());
        // A newborn starts with no affinity or bond progress.
        child.setAffinityXp(0);
        child.setBondXp(0);
        child.updateFollowFoodHoldingOwnerGoal();
    }
}

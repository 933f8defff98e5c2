/*
 * Tests which candidate settings saveAndPublish refuses and which it accepts. Before each test,
 * defaults are loaded into a temporary directory. Each case copies the live config, changes the
 * copy, and hands it to saveAndPublish. refusedSettings pairs a fragment expected in the
 * IllegalArgumentException message with the change that should cause it. The parameterized test
 * checks that message and that INSTANCE is still the same object, so a refused candidate is never
 * published. acceptsEdgesTheReadersHandle publishes boundary values and checks that they stay
 * exactly as set.
 */
package net.obvinex.cozysimprovedcats.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class ConfigValidatorTest {
    @TempDir
    Path directory;

    @BeforeEach
    void startWithDefaults() {
        ModConfig.initialize(directory);
        ModConfig.load();
    }

    /**
     * The message fragment doubles as the display name of each parameterized case, through name =
     * "{0}".
     */
    private static Arguments change(String path, Consumer<ModConfig> change) {
        return Arguments.of(path, change);
    }

    /**
     * The cases cover null sections or tables, NaN, zero or negative values where a positive one
     * is needed, and minimums raised above their pairs. Those last ones are tamedMinHealth 40,
     * interactionBondXpMin 4, minSpeed 0.7 and minSpawnGroup 3. A roaming radius of 5 and the
     * unknown class key cheshire are refused too.
     */
    static Stream<Arguments> refusedSettings() {
        return Stream.of(
                change("catStats is missing", config -> config.catStats = null),
                change("genderClassChances.maleChances is missing", config -> config.genderClassChances.maleChances = null),
                change("behavior.abilityRange must be a finite number", config -> config.behavior.abilityRange = Float.NaN),
                change("catStats.wildMaxHealth must be above 0", config -> config.catStats.wildMaxHealth = 0),
                change("catStats.tamedMinHealth must not exceed", config -> config.catStats.tamedMinHealth = 40),
                change("catStats.tamedDefaultSpeed must be above 0", config -> config.catStats.tamedDefaultSpeed = 0),
                change("catStats.interactionBondXpMin must not exceed", config -> config.catStats.interactionBondXpMin = 4),
                change("hunger.depletionIntervalTicks must be at least 1", config -> config.hunger.depletionIntervalTicks = 0),
                change("hunger.sleepingMultiplier must not be negative", config -> config.hunger.sleepingMultiplier = -0.5),
                change("genetics.minHealth must be above 0", config -> config.genetics.minHealth = 0),
                change("genetics.minSpeed must not exceed", config -> config.genetics.minSpeed = 0.7),
                change("homes.maxRoamingRadius must be 4, or 8 or more", config -> config.homes.maxRoamingRadius = 5),
                change("dimensionalCats.spawnWeight must not be negative", config -> config.dimensionalCats.spawnWeight = -1),
                change("dimensionalCats.minSpawnGroup must be at least 1", config -> config.dimensionalCats.minSpawnGroup = 0),
                change("dimensionalCats.minSpawnGroup must not exceed", config -> config.dimensionalCats.minSpawnGroup = 3),
                change("dimensionalCats.fireResistanceRefreshTicks must be at least 1", config -> config.dimensionalCats.fireResistanceRefreshTicks = 0),
                change("trading.ancientCodTradeReceive must be at least 1", config -> config.trading.ancientCodTradeReceive = 0),
                change("genderClassChances.maleChances.cheshire is not a cat class", config -> config.genderClassChances.maleChances.put("cheshire", 0.1f)));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("refusedSettings")
    void refusesWhatTheReadersCannotWorkWith(String message, Consumer<ModConfig> change) {
        ModConfig live = ModConfig.INSTANCE;
        ModConfig candidate = ModConfig.copyOf(live);
        change.accept(candidate);

        // The refusal must come as IllegalArgumentException from saveAndPublish itself; the
        // candidate was changed only in memory.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> ModConfig.saveAndPublish(candidate));

        assertTrue(refused.getMessage().contains(message), refused.getMessage());
        // The live instance is the very same object as before, so nothing from the refused
        // candidate was published.
        assertSame(live, ModConfig.INSTANCE);
    }

    @Test
    void acceptsEdgesTheReadersHandle() {
        ModConfig candidate = ModConfig.copyOf(ModConfig.INSTANCE);
        // A radius of 4 passes here and 8 passes below, while 5 is refused in the cases above.
        candidate.homes.maxRoamingRadius = 4;
        candidate.behavior.emoteChance = 0;
        candidate.classes.witchlingGiftChance = 1;
        // Setting a minimum equal to its maximum is allowed, both here and for the spawn group two
        // lines down.
        candidate.catStats.tamedMinHealth = candidate.catStats.tamedMaxHealth;
        candidate.dimensionalCats.spawnWeight = 0;
        candidate.dimensionalCats.maxSpawnGroup = candidate.dimensionalCats.minSpawnGroup;
        // Readers clamp these or read them as "always" or "off".
        candidate.misc.tameChance = 0;
        candidate.misc.interactionsToCompletion = 0;
        candidate.misc.heartIconHealthAmount = 0;
        candidate.hunger.regenerationIntervalTicks = 0;
        candidate.catStats.affinityLevelFive = -1;
        candidate.behavior.abilityRange = -1;
        // The JSON snapshot is compared after publishing. This shows saveAndPublish neither clamps
        // nor rewrites the candidate, and that the published instance carries the same values.
        String before = ModConfig.GSON.toJson(candidate);

        ModConfig.saveAndPublish(candidate);

        assertEquals(before, ModConfig.GSON.toJson(candidate));
        assertEquals(before, ModConfig.GSON.toJson(ModConfig.INSTANCE));
        // Publishing the same candidate object again, with the radius moved to 8, is also
        // accepted.
        candidate.homes.maxRoamingRadius = 8;
        ModConfig.saveAndPublish(candidate);
        assertEquals(8, ModConfig.INSTANCE.homes.maxRoamingRadius);
    }
}

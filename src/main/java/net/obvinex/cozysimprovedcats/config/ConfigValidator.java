package net.obvinex.cozysimprovedcats.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;

/**
 * Refuses settings the mod's code cannot work with, naming the setting's path. Each limit comes
 * from the code that reads the value; values a reader already clamps, or treats as "off", are
 * left alone, and so are chances: every reader draws a random number below the chance, so one at 0
 * or below never happens and one at 1 or above always does. The config is only read, never changed.
 */
final class ConfigValidator {
    /**
     * The registered cat classes. A cat given any other class id cannot be loaded again, since
     * its saved metadata is then refused.
     */
    private static final Set<String> CLASS_IDS = new ModConfig.GenderClassChancesConfig().maleChances.keySet();

    private ConfigValidator() {}

    static void validate(ModConfig config) {
        checkSections(config);

        ModConfig.CatStatsConfig stats = config.catStats;
        // Cat health and speed end up in CatFeatureState, which refuses health and speed at or
        // below zero.
        positive("catStats.wildMaxHealth", stats.wildMaxHealth);
        positive("catStats.tamedMinHealth", stats.tamedMinHealth);
        ordered("catStats.tamedMinHealth", stats.tamedMinHealth, "catStats.tamedMaxHealth", stats.tamedMaxHealth);
        positive("catStats.tamedDefaultSpeed", stats.tamedDefaultSpeed);
        // nextIntBetweenInclusive needs its bounds in order.
        ordered("catStats.interactionBondXpMin", stats.interactionBondXpMin, "catStats.interactionBondXpMax", stats.interactionBondXpMax);

        // CatHunger divides depletion progress by the interval, and progress must stay at or
        // above zero.
        require(config.hunger.depletionIntervalTicks >= 1, "hunger.depletionIntervalTicks", "must be at least 1", config.hunger.depletionIntervalTicks);
        require(config.hunger.sleepingMultiplier >= 0, "hunger.sleepingMultiplier", "must not be negative", config.hunger.sleepingMultiplier);

        ModConfig.GeneticsConfig genetics = config.genetics;
        positive("genetics.minHealth", genetics.minHealth);
        ordered("genetics.minHealth", genetics.minHealth, "genetics.maxHealth", genetics.maxHealth);
        positive("genetics.minSpeed", genetics.minSpeed);
        ordered("genetics.minSpeed", genetics.minSpeed, "genetics.maxSpeed", genetics.maxSpeed);

        // A new home gets min(8, maxRoamingRadius) as its radius, and a home radius must be 4, 8,
        // 16 or 32.
        int radius = config.homes.maxRoamingRadius;
        require(radius == 4 || radius >= 8, "homes.maxRoamingRadius", "must be 4, or 8 or more", radius);

        ModConfig.DimensionalCatsConfig dimensional = config.dimensionalCats;
        require(dimensional.spawnWeight >= 0, "dimensionalCats.spawnWeight", "must not be negative", dimensional.spawnWeight);
        require(dimensional.minSpawnGroup >= 1, "dimensionalCats.minSpawnGroup", "must be at least 1", dimensional.minSpawnGroup);
        ordered("dimensionalCats.minSpawnGroup", dimensional.minSpawnGroup, "dimensionalCats.maxSpawnGroup", dimensional.maxSpawnGroup);
        // The game time is taken modulo this interval.
        require(dimensional.fireResistanceRefreshTicks >= 1, "dimensionalCats.fireResistanceRefreshTicks", "must be at least 1", dimensional.fireResistanceRefreshTicks);

        // Trade costs and results are item counts, and an item count of 0 is no item.
        ModConfig.TradingConfig trading = config.trading;
        require(trading.ancientCodEmeraldCost >= 1, "trading.ancientCodEmeraldCost", "must be at least 1", trading.ancientCodEmeraldCost);
        require(trading.ancientCodTradeReceive >= 1, "trading.ancientCodTradeReceive", "must be at least 1", trading.ancientCodTradeReceive);
        require(trading.ancientSalmonEmeraldCost >= 1, "trading.ancientSalmonEmeraldCost", "must be at least 1", trading.ancientSalmonEmeraldCost);
        require(trading.ancientSalmonTradeReceive >= 1, "trading.ancientSalmonTradeReceive", "must be at least 1", trading.ancientSalmonTradeReceive);

        classChances("genderClassChances.maleChances", config.genderClassChances.maleChances);
        classChances("genderClassChances.femaleChances", config.genderClassChances.femaleChances);
    }

    /**
     * Every section is read without null checks, and ModConfig.copyOf, which copies every
     * published config, goes through GSON, which refuses NaN and infinities. The sections are
     * walked as the config screen walks them.
     */
    private static void checkSections(ModConfig config) {
        for (Field section : ModConfig.class.getFields()) {
            if (Modifier.isStatic(section.getModifiers()) || section.getType().isPrimitive()) {
                continue;
            }
            Object value = read(section, config);
            require(value != null, section.getName(), "is missing", null);
            for (Field field : section.getType().getFields()) {
                Object setting = read(field, value);
                String path = section.getName() + "." + field.getName();
                if (setting instanceof Float || setting instanceof Double) {
                    require(Double.isFinite(((Number) setting).doubleValue()), path, "must be a finite number", setting);
                }
                require(setting != null, path, "is missing", null);
            }
        }
    }

    /**
     * The map is rolled against in CatClasses.getRandom, which unboxes every weight and hands out
     * the key as the cat's class.
     */
    private static void classChances(String path, Map<String, Float> chances) {
        chances.forEach((key, weight) -> {
            require(CLASS_IDS.contains(key), path + "." + key, "is not a cat class " + CLASS_IDS, key);
            require(weight != null, path + "." + key, "is missing", null);
        });
    }

    private static Object read(Field field, Object instance) {
        try {
            return field.get(instance);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void positive(String path, Number value) {
        require(value.doubleValue() > 0, path, "must be above 0", value);
    }

    private static void ordered(String minimumPath, Number minimum, String maximumPath, Number maximum) {
        require(minimum.doubleValue() <= maximum.doubleValue(), minimumPath, "must not exceed " + maximumPath + " (" + maximum + ")", minimum);
    }

    private static void require(boolean valid, String path, String rule, Object value) {
        if (!valid) {
            throw new IllegalArgumentException("Config setting " + path + " " + rule + (value == null ? "" : ", found " + value));
        }
    }
}

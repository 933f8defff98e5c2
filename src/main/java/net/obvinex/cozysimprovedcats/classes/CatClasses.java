/*
 * Keeps the fixed set of cat classes in an id-keyed registry and picks a class id for new cats by
 * a weighted roll. Each constant registers itself when the class is initialized, and byId turns
 * stored ids back into types, with naiad as the fallback. getRandom reads the per-gender chance
 * maps from the config, or their average when the gender system is off, and walks the weights
 * cumulatively.
 */
package net.obvinex.cozysimprovedcats.classes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.obvinex.cozysimprovedcats.classes.custom.DreamerHandler;
import net.obvinex.cozysimprovedcats.classes.custom.GuardianHandler;
import net.obvinex.cozysimprovedcats.classes.custom.LuckyHandler;
import net.obvinex.cozysimprovedcats.classes.custom.NaiadHandler;
import net.obvinex.cozysimprovedcats.classes.custom.WitchlingHandler;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;

import org.apache.commons.lang3.StringUtils;

public class CatClasses {
    public static final String NAIAD_ID = "naiad";
    public static final String GUARDIAN_ID = "guardian";
    public static final String WITCHLING_ID = "witchling";
    public static final String DREAMER_ID = "dreamer";
    public static final String LUCKY_ID = "lucky";

    /**
     * Must stay declared above the constants below: static fields initialize in text order, so
     * register would otherwise put into a null map.
     */
    public static final Map<String, CatClassType> REGISTERED = new HashMap<>();

    public static final CatClassType NAIAD = register(NAIAD_ID, new NaiadHandler());
    public static final CatClassType GUARDIAN = register(GUARDIAN_ID, new GuardianHandler());
    public static final CatClassType WITCHLING = register(WITCHLING_ID, new WitchlingHandler());
    public static final CatClassType DREAMER = register(DREAMER_ID, new DreamerHandler());
    public static final CatClassType LUCKY = register(LUCKY_ID, new LuckyHandler());

    private static CatClassType register(String id, CatClassHandler handler) {
        // The display name is the id with its first letter capitalized, so "naiad" shows as
        // "Naiad".
        CatClassType type = new CatClassType(id, Component.literal(StringUtils.capitalize(id)), handler);
        REGISTERED.put(id, type);
        return type;
    }

    /**
     * Unknown or null ids resolve to NAIAD instead of null, so callers always get a usable type.
     */
    public static CatClassType byId(String id) {
        return REGISTERED.getOrDefault(id, NAIAD);
    }

    public static String getRandom(RandomSource random, Gender gender) {
        return getRandom(random, gender, ModConfig.INSTANCE);
    }

    /**
     * Any gender other than MALE, null included, uses the female chances.
     */
    public static String getRandom(RandomSource random, Gender gender, ModConfig config) {
        Map<String, Float> chances;

        if (!config.toggles.genderSystemEnabled) {
            chances = buildNeutralChances(config);
        } else {
            chances = (gender == Gender.MALE)
                    ? config.genderClassChances.maleChances
                    : config.genderClassChances.femaleChances;
        }

        // Weights are consumed in map order: with naiad 0.3 then guardian 0.3, a roll of 0.45
        // passes 0.3 and stops at 0.6, giving guardian. The returned id is whatever key the map
        // holds, not necessarily a registered one.
        float roll = random.nextFloat();
        float cumulative = 0f;

        for (var entry : chances.entrySet()) {
            cumulative += entry.getValue();
            if (roll < cumulative) {
                return entry.getKey();
            }
        }

        // Reached when the roll is not below the summed weights, e.g. a total of 0.8 leaves a 20%
        // share to naiad; an empty map always lands here.
        return NAIAD_ID;
    }

    /**
     * Averages each class's male and female weight, treating a missing entry as 0, so a class with
     * male 0.4 and no female entry gets 0.2. The LinkedHashMap keeps male keys first and
     * female-only keys after them, which fixes the roll order.
     */
    private static Map<String, Float> buildNeutralChances(ModConfig config) {
        Map<String, Float> maleChances = config.genderClassChances.maleChances;
        Map<String, Float> femaleChances = config.genderClassChances.femaleChances;

        Map<String, Float> combined = new LinkedHashMap<>();
        Set<String> maleKeys = maleChances.keySet();
        Set<String> femaleKeys = femaleChances.keySet();

        for (String key : maleKeys) {
            float maleValue = maleChances.getOrDefault(key, 0f);
            float femaleValue = femaleChances.getOrDefault(key, 0f);
            combined.put(key, (maleValue + femaleValue) / 2f);
        }

        // Keys already averaged in the first loop are skipped, so female-only classes are added
        // exactly once.
        for (String key : femaleKeys) {
            if (!combined.containsKey(key)) {
                float maleValue = maleChances.getOrDefault(key, 0f);
                float femaleValue = femaleChances.getOrDefault(key, 0f);
                combined.put(key, (maleValue + femaleValue) / 2f);
            }
        }

        return combined;
    }
}

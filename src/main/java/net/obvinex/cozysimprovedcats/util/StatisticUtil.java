/*
 * Turns cat statistics into short chat text bars and picks text styles for names and classes. Bond
 * and affinity bars read their level thresholds from the live config on every call and pass them
 * to thresholdBar. statBarColored instead scales a value linearly between a minimum and a maximum.
 * heartBar sizes its hearts by a configured health-per-heart amount and draws them with
 * StringUtil's segmented bar.
 */
package net.obvinex.cozysimprovedcats.util;

import java.util.Map;
import java.util.Objects;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.Mth;

public class StatisticUtil {
    /**
     * Builds a new array on each call, so config edits take effect at once. Index 0 is 0, so level
     * 0 needs no XP, and index i is the XP needed for level i, which gives five bars.
     */
    private static int[] bondThresholds() {
        return new int[]{
                0,
                ModConfig.INSTANCE.catStats.bondLevelOne,
                ModConfig.INSTANCE.catStats.bondLevelTwo,
                ModConfig.INSTANCE.catStats.bondLevelThree,
                ModConfig.INSTANCE.catStats.bondLevelFour,
                ModConfig.INSTANCE.catStats.bondLevelFive
        };
    }

    private static int[] affinityThresholds() {
        return new int[]{
                0,
                ModConfig.INSTANCE.catStats.affinityLevelOne,
                ModConfig.INSTANCE.catStats.affinityLevelTwo,
                ModConfig.INSTANCE.catStats.affinityLevelThree,
                ModConfig.INSTANCE.catStats.affinityLevelFour,
                ModConfig.INSTANCE.catStats.affinityLevelFive
        };
    }

    public static Component statBarColored(float value, float min, float max, Style color) {
        final int totalBars = 5;
        // Example: value 7 with min 0 and max 20 gives 0.35, then 0.35 × 5 = 1.75, which rounds to
        // 2 filled and 3 empty segments.
        float ratio = (value - min) / (max - min);
        ratio = Mth.clamp(ratio, 0, 1);
        // At least one segment is always filled, even when the value is at or below min.
        int filledBars = Math.max(1, Math.round(ratio * totalBars));

        return Component.literal(StringUtil.FILLED_BLOCK.repeat(filledBars)).withStyle(color)
                .append(Component.literal(StringUtil.EMPTY_BLOCK.repeat(totalBars - filledBars)).withStyle(Style.EMPTY.withColor(0xAAAAAA)));
    }

    public static Component affinityBar(int affinityXp) {
        return thresholdBar(affinityXp, affinityThresholds(), Style.EMPTY.withColor(0x55FFFF));
    }

    public static Component bondBar(int bondXp) {
        return thresholdBar(bondXp, bondThresholds(), Style.EMPTY.withColor(0xFF55FF));
    }

    public static Component thresholdBar(int value, int[] thresholds, Style filledColor) {
        int totalBars = thresholds.length - 1;
        int filledBars = 0;

        // Counts consecutive thresholds reached, starting at level 1, and stops at the first one
        // not met, so thresholds must ascend. With {0,10,30,60,100,150} and value 45, levels 1 and
        // 2 pass and 3 fails, giving 2 filled and 3 empty; a negative value fills none.
        for (int i = 1; i < thresholds.length; i++) {
            if (value >= thresholds[i]) {
                filledBars = i;
            } else {
                break;
            }
        }

        filledBars = Mth.clamp(filledBars, 0, totalBars);
        return Component.literal(StringUtil.FILLED_BLOCK.repeat(filledBars)).withStyle(filledColor)
                .append(Component.literal(StringUtil.EMPTY_BLOCK.repeat(totalBars - filledBars)).withStyle(Style.EMPTY.withColor(0xAAAAAA)));
    }


    public static Style getNameColorFromString(String genderString) {
        if (!ModConfig.INSTANCE.toggles.genderSystemEnabled) {
            return Style.EMPTY.withColor(0xFFAA00); // default orange
        }
        // Objects.equals tolerates null, so with genders enabled any string other than the male
        // name, null included, gets the second style.
        return Objects.equals(genderString, Gender.MALE.toString())
                ? Style.EMPTY.withColor(0x5555FF)
                : Style.EMPTY.withColor(0xFF55FF);
    }

    public static Style getClassColorFromString(String className) {
        // A null className throws NullPointerException from the string switch, and any unlisted
        // name gets the default style.
        return switch (className) {
            case "witchling" -> Style.EMPTY.withColor(0xFF55FF);
            case "naiad" -> Style.EMPTY.withColor(0xFFFF55);
            case "dreamer" -> Style.EMPTY.withColor(0x5555FF);
            case "lucky" -> Style.EMPTY.withColor(0x55FF55);
            case "guardian" -> Style.EMPTY.withColor(0xFFFFFF);
            default -> Style.EMPTY.withColor(0xFFAA00);
        };
    }

    public static float getStatSafe(Map<String, Float> stats, String key) {
        // Only an absent key falls back to 0.
        return stats.getOrDefault(key, 0f);
    }

    public static Component heartBar(float health, float maxHealth) {
        float heartHealthAmount = ModConfig.INSTANCE.misc.heartIconHealthAmount;
        // Both counts round separately. Example: 2 health per heart with maxHealth 20 gives 10
        // hearts, and health 7 gives round(3.5) = 4 filled.
        int totalHearts = Math.round(maxHealth / heartHealthAmount);
        int filledHearts = Math.round(health / heartHealthAmount);

        return StringUtil.segmentedBar(
                filledHearts,
                totalHearts,
                StringUtil.FILLED_HEART,
                StringUtil.EMPTY_HEART,
                Style.EMPTY.withColor(0xFF5555),
                Style.EMPTY.withColor(0x555555)
        );
    }
}

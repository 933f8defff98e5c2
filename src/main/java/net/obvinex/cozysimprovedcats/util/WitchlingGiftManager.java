/*
 * Picks gift items for the witchling class from a fixed table of items, rarities and count ranges.
 * pickRandomGiftEntry does a weighted draw over the table using each rarity's weight. pickBestGift
 * keeps the rarest of several candidates by ranking them with evaluateGiftQuality.
 * getStackFromEntry then turns the chosen entry into an ItemStack with a random count in the
 * entry's range.
 */
package net.obvinex.cozysimprovedcats.util;

import java.util.Comparator;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class WitchlingGiftManager {

    /**
     * Weights are per entry, so a rarity's share grows with how many entries use it.
     */
    public enum Rarity {
        LEGENDARY(1),
        RARE(4),
        UNCOMMON(7),
        COMMON(10);

        private final int weight;
        Rarity(int weight) {
            this.weight = weight;
        }
        public int weight() {
            return weight;
        }
    }

    /**
     * minCount and maxCount are inclusive bounds on the stack size.
     */
    public record GiftItemEntry(Item item, Rarity rarity, int minCount, int maxCount) {}

    /**
     * Order matters because the weighted draw walks this list in sequence. Weights sum to 3×1 +
     * 5×4 + 5×7 + 5×10 = 108, so each legendary entry has a 1 in 108 chance and each common one 10
     * in 108.
     */
    private static final List<GiftItemEntry> WITCHLING_GIFTS = List.of(
            new GiftItemEntry(Items.FERMENTED_SPIDER_EYE, Rarity.LEGENDARY, 1, 1),
            new GiftItemEntry(Items.NETHER_WART, Rarity.LEGENDARY, 1, 2),
            new GiftItemEntry(Items.BLAZE_POWDER, Rarity.LEGENDARY, 1, 1),
            new GiftItemEntry(Items.GLOW_INK_SAC, Rarity.RARE, 1, 2),
            new GiftItemEntry(Items.GHAST_TEAR, Rarity.RARE, 1, 1),
            new GiftItemEntry(Items.LAPIS_LAZULI, Rarity.RARE, 1, 3),
            new GiftItemEntry(Items.REDSTONE, Rarity.RARE, 1, 3),
            new GiftItemEntry(Items.GLOWSTONE_DUST, Rarity.RARE, 1, 2),
            new GiftItemEntry(Items.POTION, Rarity.UNCOMMON, 1, 1),
            new GiftItemEntry(Items.SPIDER_EYE, Rarity.UNCOMMON, 1, 2),
            new GiftItemEntry(Items.ROTTEN_FLESH, Rarity.UNCOMMON, 1, 2),
            new GiftItemEntry(Items.SUGAR, Rarity.UNCOMMON, 1, 3),
            new GiftItemEntry(Items.PAPER, Rarity.UNCOMMON, 1, 2),
            new GiftItemEntry(Items.DYE.pick(DyeColor.RED), Rarity.COMMON, 1, 3),
            new GiftItemEntry(Items.LILY_OF_THE_VALLEY, Rarity.COMMON, 1, 2),
            new GiftItemEntry(Items.BLUE_ORCHID, Rarity.COMMON, 1, 2),
            new GiftItemEntry(Items.PUMPKIN_SEEDS, Rarity.COMMON, 2, 4),
            new GiftItemEntry(Items.SWEET_BERRIES, Rarity.COMMON, 2, 4)
    );


    public static GiftItemEntry pickRandomGiftEntry(RandomSource random) {
        int totalWeight = WITCHLING_GIFTS.stream().mapToInt(entry -> entry.rarity().weight()).sum();
        // The roll is in [0, totalWeight).
        int roll = random.nextInt(totalWeight);

        for (var entry : WITCHLING_GIFTS) {
            // Subtracts weights in list order and returns the first entry that takes the roll
            // below zero. Example: roll 3 is used up by the three legendaries to reach 0, and the
            // glow ink sac then takes it to −4.
            roll -= entry.rarity().weight();
            if (roll < 0) {
                return entry;
            }
        }
        return new GiftItemEntry(Items.AIR, Rarity.COMMON, 1, 1); // fallback
    }

    public static GiftItemEntry pickBestGift(List<GiftItemEntry> options) {
        // Lower scores are rarer, so min keeps the rarest option. An empty list yields an air
        // entry with count 1.
        return options.stream()
                .min(Comparator.comparingInt(WitchlingGiftManager::evaluateGiftQuality))
                .orElse(new GiftItemEntry(Items.AIR, Rarity.COMMON, 1, 1)); // safe fallback
    }

    public static ItemStack getStackFromEntry(RandomSource random, GiftItemEntry entry) {
        Item item = entry.item();

        // Equal bounds skip the random draw. Otherwise the count is uniform over the inclusive
        // range; for pumpkin seeds, 2..4 is 2 + nextInt(3).
        int count = (entry.minCount() == entry.maxCount())
                ? entry.minCount()
                : entry.minCount() + random.nextInt(entry.maxCount() - entry.minCount() + 1);

        return new ItemStack(item, count);
    }

    public static int evaluateGiftQuality(GiftItemEntry entry) {
        // Scores match the rarity weights, so a lower score means a rarer gift.
        return switch (entry.rarity()) {
            case LEGENDARY -> 1;
            case RARE -> 4;
            case UNCOMMON -> 7;
            case COMMON -> 10;
        };
    }


}

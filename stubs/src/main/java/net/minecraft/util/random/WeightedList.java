// Stand-in for net.minecraft.util.random.WeightedList (Minecraft): only what the mod calls.
package net.minecraft.util.random;

import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

/** Values drawn in proportion to their weights. */
public final class WeightedList<T> {
    private final List<Weighted<T>> items;
    private final int totalWeight;

    private WeightedList(List<Weighted<T>> items) {
        this.items = List.copyOf(items);
        // A sum above Integer.MAX_VALUE wraps here without error, unlike the game's WeightedList,
        // which throws IllegalArgumentException.
        this.totalWeight = items.stream().mapToInt(Weighted::weight).sum();
    }

    public static <T> WeightedList<T> of(List<Weighted<T>> items) {
        return new WeightedList<>(items);
    }

    public static <T> WeightedList<T> of() {
        return new WeightedList<>(List.of());
    }

    public List<Weighted<T>> unwrap() {
        return items;
    }

    public Optional<T> getRandom(RandomSource random) {
        if (totalWeight <= 0) return Optional.empty();
        int roll = random.nextInt(totalWeight);
        for (Weighted<T> item : items) {
            roll -= item.weight();
            if (roll < 0) return Optional.of(item.value());
        }
        return Optional.empty();
    }
}

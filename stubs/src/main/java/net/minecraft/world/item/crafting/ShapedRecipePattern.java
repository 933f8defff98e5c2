// Stand-in for net.minecraft.world.item.crafting.ShapedRecipePattern (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

/** A shaped recipe's grid: rows of symbols and the ingredient of each symbol. */
public record ShapedRecipePattern(Map<Character, Ingredient> key, List<String> rows) {
    /** Checks every symbol in the rows has an ingredient (space is empty) and every ingredient is used. */
    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... rows) {
        java.util.Set<Character> used = new java.util.HashSet<>();
        for (String row : rows)
            for (char symbol : row.toCharArray()) {
                if (symbol == ' ') continue;
                if (!key.containsKey(symbol)) throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                used.add(symbol);
            }
        if (!used.containsAll(key.keySet())) throw new IllegalArgumentException("Ingredients are defined but not used in pattern");
        return new ShapedRecipePattern(Map.copyOf(key), List.of(rows));
    }
}

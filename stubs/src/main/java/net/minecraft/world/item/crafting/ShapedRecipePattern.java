// Stand-in for net.minecraft.world.item.crafting.ShapedRecipePattern (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;

/** A shaped recipe's grid: rows of symbols and the ingredient of each symbol. */
public record ShapedRecipePattern(Map<Character, Ingredient> key, List<String> rows) {
    private static final Codec<Character> SYMBOL_CODEC = Codec.STRING.comapFlatMap(symbol -> symbol.length() != 1 || symbol.equals(" ")
            ? DataResult.error(() -> "Invalid key entry: '" + symbol + "' is an invalid symbol (must be 1 character only).")
            : DataResult.success(symbol.charAt(0)), String::valueOf);
    /** {@code key}: each symbol's ingredient; {@code pattern}: the rows, checked as {@link #of} checks them. */
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.unboundedMap(SYMBOL_CODEC, Ingredient.CODEC).fieldOf("key").forGetter(ShapedRecipePattern::key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapedRecipePattern::rows))
            .apply(instance, (key, rows) -> of(key, rows.toArray(String[]::new))));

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

    /** The grid has the pattern's size and each slot fits its symbol, read as written or mirrored left to right. */
    public boolean matches(CraftingInput input) {
        int width = rows.getFirst().length();
        if (input.width() != width || input.height() != rows.size()) return false;
        return matches(input, width, false) || matches(input, width, true);
    }

    private boolean matches(CraftingInput input, int width, boolean mirrored) {
        for (int y = 0; y < rows.size(); y++)
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = key.get(rows.get(y).charAt(mirrored ? width - 1 - x : x));
                ItemStack stack = input.getItem(x, y);
                if (ingredient == null ? !stack.isEmpty() : !ingredient.test(stack)) return false;
            }
        return true;
    }
}

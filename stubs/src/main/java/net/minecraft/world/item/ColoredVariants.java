// Stand-in for net.minecraft.world.item.ColoredVariants (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

/** One entry per dye colour (the sixteen wools, the sixteen dyes). */
public final class ColoredVariants<T> {
    private final Map<DyeColor, T> values = new EnumMap<>(DyeColor.class);

    public ColoredVariants(Function<DyeColor, T> factory) {
        for (DyeColor color : DyeColor.values()) values.put(color, factory.apply(color));
    }

    public T pick(DyeColor color) {
        return values.get(color);
    }
}

// Stand-in for net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number.ints;

import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** Always the same number. */
public record ConstantValue(float value) implements NumberProvider {
    @Override
    public float getFloat(LootContext context) {
        return value;
    }
}

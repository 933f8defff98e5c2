// Stand-in for net.minecraft.world.level.storage.loot.providers.number.NumberProvider (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.providers.number;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;

import net.minecraft.world.level.storage.loot.LootContext;

/** A number drawn for a loot roll. */
public interface NumberProvider {
    /** A constant is written as the number itself. */
    Codec<NumberProvider> CODEC = Codec.FLOAT.flatXmap(value -> DataResult.success(new ConstantValue(value)),
            provider -> provider instanceof ConstantValue constant ? DataResult.success(constant.value())
                    : DataResult.error(() -> "Not a constant: " + provider));

    float getFloat(LootContext context);

    default int getInt(LootContext context) {
        return Math.round(getFloat(context));
    }
}

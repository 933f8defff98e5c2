// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSets (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Map;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKeySet;

/** The kinds of loot roll, each written as a loot table's {@code type}. */
public final class LootContextParamSets {
    public static final ContextKeySet BLOCK = new ContextKeySet(Set.of(LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN));
    /**
     * Only block has a name here, so the codec fails on chest, entity and every other type
     * Minecraft defines.
     */
    private static final Map<Identifier, ContextKeySet> BY_NAME = Map.of(Identifier.withDefaultNamespace("block"), BLOCK);
    public static final Codec<ContextKeySet> CODEC = Identifier.CODEC.flatXmap(
            name -> BY_NAME.containsKey(name) ? DataResult.success(BY_NAME.get(name)) : DataResult.error(() -> "No parameter set " + name),
            set -> BY_NAME.entrySet().stream().filter(entry -> entry.getValue() == set).findFirst().map(entry -> DataResult.success(entry.getKey()))
                    .orElseGet(() -> DataResult.error(() -> "No name for parameter set " + set)));

    private LootContextParamSets() {
    }
}

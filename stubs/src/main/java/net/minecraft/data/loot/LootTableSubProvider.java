// Stand-in for net.minecraft.data.loot.LootTableSubProvider (Minecraft): only what the mod calls.
package net.minecraft.data.loot;

import java.util.function.BiConsumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

/** Makes a group of loot tables. */
public interface LootTableSubProvider {
    void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output);

    /** What loot providers are built with. */
    record Context(HolderLookup.Provider registries) {
    }
}

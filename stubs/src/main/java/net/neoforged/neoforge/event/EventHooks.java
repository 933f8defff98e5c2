// Stand-in for net.neoforged.neoforge.event.EventHooks (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/** NeoForge's hooks into the game. */
public final class EventHooks {
    private EventHooks() {
    }

    /** The mobs that may spawn naturally at the position, as PotentialSpawns listeners leave them; none when one cancels it. */
    public static WeightedList<MobSpawnSettings.SpawnerData> getPotentialSpawns(LevelAccessor level, MobCategory category, BlockPos pos,
            WeightedList<MobSpawnSettings.SpawnerData> oldList) {
        LevelEvent.PotentialSpawns event = new LevelEvent.PotentialSpawns(level, category, pos, oldList);
        return NeoForge.EVENT_BUS.post(event).isCanceled() ? WeightedList.of() : WeightedList.of(event.getSpawnerDataList());
    }

    /** Lets listeners change or replace a loaded loot table; null when one cancels it. */
    public static LootTable loadLootTable(HolderGetter.Provider registries, Identifier name, LootTable table) {
        LootTableLoadEvent event = new LootTableLoadEvent(registries, name, table);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return null;
        return event.getTable();
    }
}

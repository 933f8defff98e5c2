// Stand-in for net.neoforged.neoforge.common.world.MobSpawnSettingsBuilder (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common.world;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

/** Edits a biome's mob spawns. */
public class MobSpawnSettingsBuilder {
    private final Map<MobCategory, List<Weighted<MobSpawnSettings.SpawnerData>>> spawners = new EnumMap<>(MobCategory.class);

    public MobSpawnSettingsBuilder(MobSpawnSettings original) {
        for (MobCategory category : MobCategory.values())
            spawners.put(category, new ArrayList<>(original.getMobs(category).unwrap()));
    }

    public MobSpawnSettingsBuilder addSpawn(EntityType<?> type, int weight, int minCount, int maxCount) {
        spawners.get(type.getCategory()).add(new Weighted<>(new MobSpawnSettings.SpawnerData(type, minCount, maxCount), weight));
        return this;
    }

    /**
     * Only the per-category spawn lists reach the result. The library's builder also carries the
     * biome's creature spawn probability and mob spawn costs.
     */
    public MobSpawnSettings build() {
        Map<MobCategory, WeightedList<MobSpawnSettings.SpawnerData>> built = new EnumMap<>(MobCategory.class);
        spawners.forEach((category, list) -> {
            if (!list.isEmpty()) built.put(category, WeightedList.of(list));
        });
        return new MobSpawnSettings(built);
    }
}

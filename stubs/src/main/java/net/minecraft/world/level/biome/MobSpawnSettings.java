// Stand-in for net.minecraft.world.level.biome.MobSpawnSettings (Minecraft): only what the mod calls.
package net.minecraft.world.level.biome;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.util.random.WeightedList;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/** Which mobs spawn naturally in a biome, by category. */
public class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new MobSpawnSettings(Map.of());
    private final Map<MobCategory, WeightedList<SpawnerData>> spawners;

    public MobSpawnSettings(Map<MobCategory, WeightedList<SpawnerData>> spawners) {
        this.spawners = spawners.isEmpty() ? Map.of() : new EnumMap<>(spawners);
    }

    public WeightedList<SpawnerData> getMobs(MobCategory category) {
        return spawners.getOrDefault(category, WeightedList.of());
    }

    /** A mob type and how many spawn together. */
    public record SpawnerData(EntityType<?> type, UniformInt count) {
        public SpawnerData(EntityType<?> type, int minCount, int maxCount) {
            this(type, UniformInt.of(minCount, maxCount));
        }
    }
}

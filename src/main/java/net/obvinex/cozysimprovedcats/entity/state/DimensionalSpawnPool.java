/*
 * Holds cat spawn-group settings read once from config and hands out a single weighted spawn
 * entry, built lazily and reused. The entry is offered only for the CREATURE category, at
 * positions in loaded chunks whose dimensional origin is not ORDINARY, and only after init. extend
 * brings a weighted spawn list into line with that decision by adding or removing the cat entry.
 * Weight and group size are frozen at init, while the spawningEnabled switch is read on every
 * call.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.ArrayList;
import java.util.Optional;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

/** Builds the dimensional cat spawn candidate from the config captured at init. */
public final class DimensionalSpawnPool {
    /**
     * Built on the first successful candidateAt call and then returned unchanged.
     */
    private static Weighted<MobSpawnSettings.SpawnerData> candidate;
    private static boolean initialized;
    private static int weight, minimum, maximum;
    private DimensionalSpawnPool() {
    }

    /**
     * Repeat calls do nothing, so config edits after the first call never change the entry's
     * weight or group size.
     */
    public static void init() {
        if (initialized) return;
        ModConfig.DimensionalCatsConfig config = ModConfig.INSTANCE.dimensionalCats;
        weight = config.spawnWeight;
        minimum = config.minSpawnGroup;
        maximum = config.maxSpawnGroup;
        initialized = true;
    }

    public static Optional<Weighted<MobSpawnSettings.SpawnerData>> candidateAt(
            ServerLevel level, MobCategory category, BlockPos position) {
        if (category != MobCategory.CREATURE || !ModConfig.INSTANCE.dimensionalCats.spawningEnabled) return Optional.empty();
        // A position in an unloaded chunk gets no candidate; getChunkNow does not load it.
        if (level.getChunkSource().getChunkNow(position.getX() >> 4, position.getZ() >> 4) == null) return Optional.empty();
        if (DimensionalSpawns.originAt(level, position) == CatOrigin.ORDINARY) return Optional.empty();
        // Before init, candidateAt returns empty for any position.
        if (!initialized) return Optional.empty();
        if (candidate == null) {
            candidate = new Weighted<>(new MobSpawnSettings.SpawnerData(ModEntities.IMPROVED_CAT, UniformInt.of(minimum, maximum)), weight);
        }
        return Optional.of(candidate);
    }

    public static WeightedList<MobSpawnSettings.SpawnerData> extend(WeightedList<MobSpawnSettings.SpawnerData> original,
            ServerLevel level, MobCategory category, BlockPos position) {
        if (category != MobCategory.CREATURE) return original;
        Optional<Weighted<MobSpawnSettings.SpawnerData>> addition = candidateAt(level, category, position);
        boolean present = original.unwrap().stream().anyMatch(entry -> entry.value().type() == ModEntities.IMPROVED_CAT);
        // The list stays as it is when presence already matches the decision: a cat entry with a
        // candidate, or neither.
        if (present == addition.isPresent()) return original;
        ArrayList<Weighted<MobSpawnSettings.SpawnerData>> entries = new ArrayList<>(original.unwrap());
        if (addition.isPresent()) entries.add(addition.get());
        else entries.removeIf(entry -> entry.value().type() == ModEntities.IMPROVED_CAT);
        // The result is built from a copy, so the original list is left as it was.
        return WeightedList.of(entries);
    }

}

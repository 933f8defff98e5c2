/*
 * Feeds improved cats into Nether and End habitat biomes and keeps each spawn attempt's list
 * consistent with DimensionalSpawnPool. As a biome modifier, it adds a static entry from live
 * config during the ADD phase for biomes in either habitat tag. init registers the modifier codec,
 * captures the pool config and replaces the cat's spawn placement with one that accepts every
 * position. It also installs a PotentialSpawns listener that removes cat entries where the pool
 * offers no candidate and adds the pool's entry where no cat entry exists yet.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Optional;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.random.Weighted;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Adds the improved cat to Nether and End habitat biomes and keeps potential spawn lists in line with
 * DimensionalSpawnPool. */
public final class DimensionalSpawnRegistration implements BiomeModifier {
    /**
     * The unit codec has no fields, so any decoded modifier is a fresh, stateless instance.
     */
    public static final MapCodec<DimensionalSpawnRegistration> CODEC = MapCodec.unit(DimensionalSpawnRegistration::new);
    private static final DeferredRegister<MapCodec<? extends BiomeModifier>> TYPES = DeferredRegister.create(
            NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "cozys-improved-cats");
    static { TYPES.register("dimensional_cats", () -> CODEC); }

    public static void init(IEventBus modBus) {
        // Attaching the deferred register to the mod bus is what puts the "dimensional_cats"
        // serializer into the registry.
        TYPES.register(modBus);
        DimensionalSpawnPool.init();
        // REPLACE installs placement with no restrictions and a predicate that accepts every
        // position, leaving the limits to the pool's checks.
        modBus.addListener((RegisterSpawnPlacementsEvent event) -> event.register(ModEntities.IMPROVED_CAT, SpawnPlacementTypes.NO_RESTRICTIONS,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, world, reason, position, random) -> true,
                RegisterSpawnPlacementsEvent.Operation.REPLACE));
        NeoForge.EVENT_BUS.addListener((LevelEvent.PotentialSpawns event) -> {
            // Only server levels and the CREATURE category are adjusted.
            if (!(event.getLevel() instanceof ServerLevel level) || event.getMobCategory() != MobCategory.CREATURE) return;
            Optional<Weighted<MobSpawnSettings.SpawnerData>> addition = DimensionalSpawnPool.candidateAt(
                    level, event.getMobCategory(), event.getPos());
            List<Weighted<MobSpawnSettings.SpawnerData>> existing = event.getSpawnerDataList().stream()
                    .filter(entry -> entry.value().type() == ModEntities.IMPROVED_CAT).toList();
            // With no candidate, every cat entry is removed. With a candidate, one is added only
            // if no cat entry exists, so an existing biome entry keeps its own weight and is never
            // doubled.
            if (addition.isEmpty()) existing.forEach(event::removeSpawnerData);
            else if (existing.isEmpty()) event.addSpawnerData(addition.get());
        });
    }

    @Override public MapCodec<? extends BiomeModifier> codec() { return CODEC; }
    /**
     * The registry access is not used; this overload delegates to the older signature.
     */
    @Override public void modify(RegistryAccess access, Holder<Biome> biome, Phase phase,
            ModifiableBiomeInfo.BiomeInfo.Builder builder) { modify(biome, phase, builder); }
    @SuppressWarnings("deprecation")
    @Override public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Spawns are added only in the ADD phase; every other phase leaves the builder untouched.
        if (phase != Phase.ADD) return;
        if (biome.is(DimensionalSpawns.NETHER_HABITATS) || biome.is(DimensionalSpawns.END_HABITATS)) {
            ModConfig.DimensionalCatsConfig config = ModConfig.INSTANCE.dimensionalCats;
            // Values are read from config when the modifier runs, separately from the copy
            // captured by DimensionalSpawnPool.init.
            builder.getMobSpawnSettings().addSpawn(ModEntities.IMPROVED_CAT, config.spawnWeight,
                    config.minSpawnGroup, config.maxSpawnGroup);
        }
    }
}

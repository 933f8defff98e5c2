// Stand-in for net.minecraft.world.level.biome.Biomes (Minecraft): only what the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The vanilla biomes the stand-in's flat dimensions use. */
public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = create("plains");
    public static final ResourceKey<Biome> NETHER_WASTES = create("nether_wastes");
    public static final ResourceKey<Biome> THE_END = create("the_end");

    private Biomes() {
    }

    private static ResourceKey<Biome> create(String name) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }

    public static void bootstrap(Registry<Biome> registry) {
        // Every biome starts with no spawns here, whereas the game's plains list creatures such as
        // sheep and cows.
        for (ResourceKey<Biome> key : java.util.List.of(PLAINS, NETHER_WASTES, THE_END))
            registry.register(key, new Biome(MobSpawnSettings.EMPTY));
    }
}

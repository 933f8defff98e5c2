// Stand-in for net.neoforged.neoforge.common.world.ModifiableBiomeInfo (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common.world;

import net.minecraft.world.level.biome.Biome;

/** A biome's settings while biome modifiers change them. */
public class ModifiableBiomeInfo {
    private ModifiableBiomeInfo() {
    }

    /**
     * Only mob spawn settings are carried here. The library's BiomeInfo also holds the climate,
     * special effects and generation settings, and copyOf copies them all.
     */
    public record BiomeInfo(net.minecraft.world.level.biome.MobSpawnSettings mobSpawnSettings) {
        public static final class Builder {
            private final MobSpawnSettingsBuilder mobSpawnSettings;

            private Builder(MobSpawnSettingsBuilder mobSpawnSettings) {
                this.mobSpawnSettings = mobSpawnSettings;
            }

            public static Builder copyOf(Biome biome) {
                return new Builder(new MobSpawnSettingsBuilder(biome.getMobSettings()));
            }

            public MobSpawnSettingsBuilder getMobSpawnSettings() {
                return mobSpawnSettings;
            }

            public BiomeInfo build() {
                return new BiomeInfo(mobSpawnSettings.build());
            }
        }
    }
}

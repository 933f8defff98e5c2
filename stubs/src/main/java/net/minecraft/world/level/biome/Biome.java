// Stand-in for net.minecraft.world.level.biome.Biome (Minecraft): only what the mod calls.
package net.minecraft.world.level.biome;

/** A biome: here only its mob spawns matter. */
public class Biome {
    private MobSpawnSettings mobSettings;

    public Biome(MobSpawnSettings mobSettings) {
        this.mobSettings = mobSettings;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }

    /** Replaces the spawns, as biome modifiers do when the server starts. */
    public void setMobSettings(MobSpawnSettings mobSettings) {
        this.mobSettings = mobSettings;
    }
}

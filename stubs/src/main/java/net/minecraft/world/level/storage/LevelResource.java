// Stand-in for net.minecraft.world.level.storage.LevelResource (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage;

/** A folder or file inside a world's folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource LEVEL_DATA_FILE = new LevelResource("level.dat");
}

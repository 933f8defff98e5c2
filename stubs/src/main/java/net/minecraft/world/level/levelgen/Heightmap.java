// Stand-in for net.minecraft.world.level.levelgen.Heightmap (Minecraft): only what the mod calls.
package net.minecraft.world.level.levelgen;

/** Column heights by kind. */
public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES,
        OCEAN_FLOOR
    }
}

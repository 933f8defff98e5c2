// Stand-in for net.minecraft.world.level.pathfinder.PathType (Minecraft): only what the mod calls.
package net.minecraft.world.level.pathfinder;

/** What a block is to a walking mob. */
public enum PathType {
    BLOCKED,
    OPEN,
    WALKABLE,
    WATER,
    LAVA,
    DANGER_FIRE,
    DAMAGE_FIRE,
    DANGER_OTHER,
    DAMAGE_OTHER,
    POWDER_SNOW
}

// Stand-in for net.minecraft.world.Difficulty (Minecraft): only what the mod calls.
package net.minecraft.world;

/** The game's difficulty. */
public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}

// Stand-in for net.minecraft.world.DifficultyInstance (Minecraft): only what the mod calls.
package net.minecraft.world;

/** The difficulty at a place and time. */
public record DifficultyInstance(Difficulty base) {
}

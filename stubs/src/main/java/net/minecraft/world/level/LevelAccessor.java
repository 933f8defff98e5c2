// Stand-in for net.minecraft.world.level.LevelAccessor (Minecraft): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;

/** A world that can also be changed. */
public interface LevelAccessor extends LevelReader {
    RandomSource getRandom();

    Difficulty getDifficulty();

    MinecraftServer getServer();
}

// Stand-in for net.minecraft.world.level.ServerLevelAccessor (Minecraft): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A server-side world, or a view onto one. */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}

// Stand-in for net.minecraft.world.entity.PathfinderMob (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that finds its way around. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}

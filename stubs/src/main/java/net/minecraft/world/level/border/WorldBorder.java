// Stand-in for net.minecraft.world.level.border.WorldBorder (Minecraft): only what the mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

/** The square border of a level, centred on the origin. */
public class WorldBorder {
    private double size = 5.9999968E7;

    public boolean isWithinBounds(AABB box) {
        double half = size / 2.0;
        return box.maxX > -half && box.minX < half && box.maxZ > -half && box.minZ < half;
    }

    public boolean isWithinBounds(BlockPos pos) {
        double half = size / 2.0;
        return pos.getX() + 1 > -half && pos.getX() < half && pos.getZ() + 1 > -half && pos.getZ() < half;
    }
}

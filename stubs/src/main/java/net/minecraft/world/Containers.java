// Stand-in for net.minecraft.world.Containers (Minecraft): only what the mod calls.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Drops container contents into the world. */
public final class Containers {
    private Containers() {
    }

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++)
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(slot));
    }

    /** Splits the stack into item entities somewhere inside the block holding the position (the stack is emptied). */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        double width = 0.25;
        double dropX = Math.floor(x) + level.getRandom().nextDouble() * (1.0 - width) + width / 2.0;
        double dropY = Math.floor(y) + level.getRandom().nextDouble() * (1.0 - width);
        double dropZ = Math.floor(z) + level.getRandom().nextDouble() * (1.0 - width) + width / 2.0;
        while (!stack.isEmpty()) {
            ItemEntity item = new ItemEntity(level, dropX, dropY, dropZ, stack.split(level.getRandom().nextInt(21) + 10));
            level.addFreshEntity(item);
        }
    }
}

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

    /** Splits the stack into item entities at the position (the stack is emptied). */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.isEmpty()) {
            ItemEntity item = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.split(level.getRandom().nextInt(21) + 10));
            level.addFreshEntity(item);
        }
    }
}

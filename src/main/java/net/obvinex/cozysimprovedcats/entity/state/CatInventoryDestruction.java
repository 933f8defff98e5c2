/*
 * Lets code that deletes items while something at a position is destroyed report each deleted
 * stack to CatBedRevival, without threading the level and position through every call. A caller on
 * the server thread calls enter, runs the destruction, then calls leave with the value enter
 * returned, which restores any outer context. deleted reads whatever context is current.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Per-server-thread context for inventory deletions during a destruction at a position. Nested
 * calls restore the previous context.
 */
public final class CatInventoryDestruction {
    public record Context(ServerLevel level, BlockPos position) {}

    private static final ThreadLocal<Context> CONTEXT = new ThreadLocal<>();

    private CatInventoryDestruction() {}

    public static Context enter(ServerLevel level, BlockPos position) {
        // The context is per thread, so entering off the server thread would make deletions on the
        // server thread go unreported; this throws instead.
        if (!level.getServer().isSameThread()) {
            throw new IllegalStateException("Inventory destruction off server thread");
        }
        var previous = CONTEXT.get();
        // An immutable copy is stored so that a mutable position changed later by the caller does
        // not move the context.
        CONTEXT.set(new Context(level, position.immutable()));
        // The previous context, not the new one, is returned so the matching leave can restore it.
        return previous;
    }

    public static void leave(Context previous) {
        // remove, rather than setting null, drops the thread's entry once the outermost context
        // ends.
        if (previous == null) CONTEXT.remove();
        else CONTEXT.set(previous);
    }

    public static void deleted(ItemStack removed) {
        var context = CONTEXT.get();
        // Deletions outside any context, and empty stacks, are not reported.
        if (context != null && !removed.isEmpty()) {
            CatBedRevival.destroyed(context.level(), removed, context.position());
        }
    }
}

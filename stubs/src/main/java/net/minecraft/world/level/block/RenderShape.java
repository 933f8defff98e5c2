// Stand-in for net.minecraft.world.level.block.RenderShape (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

/** How a block is drawn. */
public enum RenderShape {
    INVISIBLE,
    MODEL
}

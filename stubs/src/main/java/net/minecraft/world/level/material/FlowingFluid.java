// Stand-in for net.minecraft.world.level.material.FlowingFluid (Minecraft): only what the mod calls.
package net.minecraft.world.level.material;

/** A fluid that flows (water, lava). */
public class FlowingFluid extends Fluid {
}

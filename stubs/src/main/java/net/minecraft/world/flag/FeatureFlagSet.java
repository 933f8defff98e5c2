// Stand-in for net.minecraft.world.flag.FeatureFlagSet (Minecraft): only what the mod calls.
package net.minecraft.world.flag;

/** A set of enabled game features. */
public record FeatureFlagSet(long mask) {
}

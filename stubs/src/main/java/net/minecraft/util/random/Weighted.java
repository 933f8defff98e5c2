// Stand-in for net.minecraft.util.random.Weighted (Minecraft): only what the mod calls.
package net.minecraft.util.random;

/** A value with a weight. */
public record Weighted<T>(T value, int weight) {
}

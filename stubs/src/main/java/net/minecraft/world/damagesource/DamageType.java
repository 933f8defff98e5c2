// Stand-in for net.minecraft.world.damagesource.DamageType (Minecraft): only what the mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage (data-driven in the game). */
public record DamageType(String msgId, float exhaustion) {
}

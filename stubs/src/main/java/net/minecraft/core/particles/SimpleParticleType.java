// Stand-in for net.minecraft.core.particles.SimpleParticleType (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

/** A particle kind without parameters; it is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}

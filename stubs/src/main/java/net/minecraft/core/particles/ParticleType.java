// Stand-in for net.minecraft.core.particles.ParticleType (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

/** A kind of particle. */
public class ParticleType<T extends ParticleOptions> {
}

// Stand-in for net.minecraft.core.particles.ItemParticleOption (Minecraft): only what the mod calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.Item;

/** An item-crumb particle. */
public record ItemParticleOption(ParticleType<ItemParticleOption> type, Item item) implements ParticleOptions {
}

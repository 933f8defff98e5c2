// Stand-in for net.minecraft.world.entity.animal.feline.CatVariant (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.resources.Identifier;

/** A cat coat (data-driven in the game). */
public record CatVariant(Identifier texture) {
}

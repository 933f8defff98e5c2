// Stand-in for net.minecraft.client.data.models.MultiVariant (Minecraft): only what the mod calls.
package net.minecraft.client.data.models;

import net.minecraft.resources.Identifier;

/** The model (variants) a block state shows. */
public record MultiVariant(Identifier model) {
}

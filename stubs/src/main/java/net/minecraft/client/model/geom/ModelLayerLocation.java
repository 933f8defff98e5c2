// Stand-in for net.minecraft.client.model.geom.ModelLayerLocation (Minecraft): only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/** Names a model layer. */
public record ModelLayerLocation(Identifier model, String layer) {
}

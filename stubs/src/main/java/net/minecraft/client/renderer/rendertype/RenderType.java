// Stand-in for net.minecraft.client.renderer.rendertype.RenderType (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How geometry is drawn: a name and a texture. */
public record RenderType(String name, Identifier texture) {
}

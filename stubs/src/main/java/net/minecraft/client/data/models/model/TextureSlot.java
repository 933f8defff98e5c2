// Stand-in for net.minecraft.client.data.models.model.TextureSlot (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.model;

/** A texture variable of a model. */
public record TextureSlot(String id) {
    public static final TextureSlot ALL = new TextureSlot("all");
}

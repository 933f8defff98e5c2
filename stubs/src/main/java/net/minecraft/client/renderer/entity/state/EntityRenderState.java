// Stand-in for net.minecraft.client.renderer.entity.state.EntityRenderState (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.entity.state;

/** What a renderer needs of an entity for one frame. */
public class EntityRenderState {
    public boolean isInvisible;
    public int outlineColor;
}

// Stand-in for net.minecraft.client.renderer.entity.state.CatRenderState (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.resources.Identifier;

/** Frame state of a cat: its texture and how far it lies down. */
public class CatRenderState extends LivingEntityRenderState {
    public Identifier texture;
    public float lieDownAmount;
}

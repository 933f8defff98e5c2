// Stand-in for net.minecraft.client.renderer.entity.state.LivingEntityRenderState (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.Pose;

/** Frame state of a living entity. */
public class LivingEntityRenderState extends EntityRenderState {
    public Pose pose = Pose.STANDING;
    public float yRot;

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }
}

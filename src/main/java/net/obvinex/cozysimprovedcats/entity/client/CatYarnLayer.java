/*
 * Renders the item held in a cat's mouth as an extra model layer. It walks the model from root to
 * head, applies a fixed mouth offset and submits the item render state that the renderer filled
 * during extraction.
 */
package net.obvinex.cozysimprovedcats.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.animal.feline.AbstractFelineModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

/**
 * Places the carried item at the cat's mouth, following the head.
 */
public final class CatYarnLayer
        extends RenderLayer<CatRenderState, AbstractFelineModel<CatRenderState>> {
    public CatYarnLayer(RenderLayerParent<CatRenderState, AbstractFelineModel<CatRenderState>> parent) {
        super(parent);
    }

    @Override public void submit(PoseStack poses, SubmitNodeCollector collector, int light, CatRenderState state, float yaw, float pitch) {
        // Skips render states that lack the yarn interface and frames where extraction left the
        // item state empty.
        if (!(state instanceof CatYarnRenderState fetching) || fetching.cozycats$yarn().isEmpty()) return;
        // Push and pop bracket every transform below, so none of them reaches later layers.
        poses.pushPose();
        getParentModel().root().translateAndRotate(poses);
        // Root first, then the child named `head`; this order makes the item follow the head's
        // turn and tilt.
        getParentModel().root().getChild("head").translateAndRotate(poses);
        boolean classReward = fetching.cozycats$isClassReward();
        // Class-reward items sit 0.04 up and 0.4 forward and are turned 90° around X; other items
        // sit 0.12 up and 0.3 forward.
        poses.translate(0.0F, classReward ? 0.04F : 0.12F, classReward ? -0.4F : -0.3F);
        if (classReward) poses.rotateDegrees(Axis.XP, 90.0F);
        poses.scale(0.7F, 0.7F, 0.7F);
        fetching.cozycats$yarn().submit(poses, collector, light, OverlayTexture.NO_OVERLAY, state.outlineColor);
        poses.popPose();
    }
}

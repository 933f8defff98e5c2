/*
 * Draws a glowing eye overlay on top of the cat model, but only for the two end cat textures that
 * the renderer assigns by origin. Each frame it reads the already-extracted render state, maps the
 * body texture to its matching eye mask and submits the parent model again with that mask.
 */
package net.obvinex.cozysimprovedcats.entity.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.animal.feline.AbstractFelineModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Pose;

public final class CatEndEyesLayer
        extends RenderLayer<CatRenderState, AbstractFelineModel<CatRenderState>> {
    private static final Identifier END = Identifier.fromNamespaceAndPath("cozys-improved-cats", "textures/entity/cat/end.png");
    private static final Identifier EYES = Identifier.fromNamespaceAndPath("cozys-improved-cats", "textures/entity/cat/end_eyes.png");
    private static final Identifier BABY = Identifier.fromNamespaceAndPath("cozys-improved-cats", "textures/entity/cat/end_baby.png");
    private static final Identifier BABY_EYES = Identifier.fromNamespaceAndPath("cozys-improved-cats", "textures/entity/cat/end_baby_eyes.png");
    /**
     * Packed light passed in place of the world `light` argument, so the eye pass uses this fixed
     * value wherever the cat stands.
     */
    private static final int EYE_LIGHT = 0x00F000F0;

    public CatEndEyesLayer(RenderLayerParent<CatRenderState, AbstractFelineModel<CatRenderState>> parent) {
        super(parent);
    }

    @Override public void submit(PoseStack poses, SubmitNodeCollector collector, int light, CatRenderState state, float yaw, float pitch) {
        // No eyes while invisible, while lying down at all (any amount above zero) or in the
        // sleeping pose.
        if (state.isInvisible || state.lieDownAmount > 0.0F || state.hasPose(Pose.SLEEPING)) return;
        // Exact identifier match: the renderer builds `textures/entity/cat/<origin>[_baby].png`,
        // so only an origin serialized as `end` reaches these; any other texture yields null.
        Identifier mask = END.equals(state.texture) ? EYES : BABY.equals(state.texture) ? BABY_EYES : null;
        if (mask == null) return;
        // A colour of -1 sets every ARGB bit, leaving the mask untinted; the outline colour is
        // carried over so glowing outlines still cover this pass.
        collector.submitModel(getParentModel(), state, poses, RenderTypes.eyes(mask), EYE_LIGHT, OverlayTexture.NO_OVERLAY, -1, null, state.outlineColor);
    }
}

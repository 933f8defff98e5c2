// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

/** Draws a living entity's model, then its layers in the order they were added. */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.model = model;
    }

    protected final boolean addLayer(RenderLayer<S, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.pose = entity.getPose();
        state.yRot = entity.getYRot();
    }

    @Override
    public void submit(S state, PoseStack poses, SubmitNodeCollector collector) {
        poses.pushPose();
        // The stub lights the model and its layers at full brightness, 0xF000F0, instead of the
        // state's light, and skips Minecraft's body rotation, flip and model animation setup.
        if (!state.isInvisible)
            collector.submitModel(model, state, poses, new RenderType("entity_cutout", getTextureLocation(state)), 0xF000F0,
                    OverlayTexture.NO_OVERLAY, -1, null, state.outlineColor);
        for (RenderLayer<S, M> layer : layers) layer.submit(poses, collector, 0xF000F0, state, state.yRot, 0.0F);
        poses.popPose();
    }
}

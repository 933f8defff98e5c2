// Stand-in for net.minecraft.client.renderer.SubmitNodeCollector (Minecraft): only what the mod calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.rendertype.RenderType;

/** Collects what a frame draws; the stand-in keeps the submissions instead of drawing them. */
public class SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poses, RenderType renderType, int light, int overlay,
            int tint, Object sprite, int outlineColor) {
        submissions.add(new Submission(model, state, poses.last(), renderType, light, overlay, tint, outlineColor));
    }

    public void submitItem(Object item, PoseStack poses, int light, int overlay, int outlineColor) {
        submissions.add(new Submission(item, null, poses.last(), null, light, overlay, -1, outlineColor));
    }

    public List<Submission> submissions() {
        return submissions;
    }

    /** One drawn thing: what, for which state, where (the pose), how. */
    public record Submission(Object what, Object state, float[] pose, RenderType renderType, int light, int overlay, int tint,
            int outlineColor) {
    }
}

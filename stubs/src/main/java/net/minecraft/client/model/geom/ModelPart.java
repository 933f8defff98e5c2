// Stand-in for net.minecraft.client.model.geom.ModelPart (Minecraft): only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

/** A part of a model: its pivot, rotation and children. */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = Map.copyOf(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Moves the pose to this part's pivot (in 1/16 block) and turns it by the part's rotation. */
    public void translateAndRotate(PoseStack poses) {
        poses.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (zRot != 0) poses.rotateDegrees(Axis.ZP, (float) Math.toDegrees(zRot));
        if (yRot != 0) poses.rotateDegrees(Axis.YP, (float) Math.toDegrees(yRot));
        if (xRot != 0) poses.rotateDegrees(Axis.XP, (float) Math.toDegrees(xRot));
    }
}

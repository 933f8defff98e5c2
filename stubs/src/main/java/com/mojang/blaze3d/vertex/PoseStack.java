// Stand-in for com.mojang.blaze3d.vertex.PoseStack (Minecraft): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Axis;

/** A stack of 4x4 transforms (row-major), as models are placed with. */
public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }

    /**
     * Returns a copy of the top matrix as 16 row-major floats, so changing it leaves the stack
     * alone; Minecraft's last() returns the live top Pose, which also carries a normal matrix that
     * this stub does not keep.
     */
    public float[] last() {
        return poses.peek().clone();
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    private void multiply(float[] right) {
        float[] left = poses.pop();
        float[] result = new float[16];
        for (int row = 0; row < 4; row++)
            for (int column = 0; column < 4; column++)
                for (int k = 0; k < 4; k++) result[row * 4 + column] += left[row * 4 + k] * right[k * 4 + column];
        poses.push(result);
    }

    public void translate(float x, float y, float z) {
        multiply(new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1});
    }

    public void scale(float x, float y, float z) {
        multiply(new float[] {x, 0, 0, 0, 0, y, 0, 0, 0, 0, z, 0, 0, 0, 0, 1});
    }

    /** Rotates about the axis by the angle (Rodrigues' formula). */
    public void rotateDegrees(Axis axis, float degrees) {
        double angle = Math.toRadians(degrees);
        float c = (float) Math.cos(angle), s = (float) Math.sin(angle), t = 1 - c;
        float x = axis.x, y = axis.y, z = axis.z;
        multiply(new float[] {t * x * x + c, t * x * y - s * z, t * x * z + s * y, 0, t * x * y + s * z, t * y * y + c,
                t * y * z - s * x, 0, t * x * z - s * y, t * y * z + s * x, t * z * z + c, 0, 0, 0, 0, 1});
    }
}

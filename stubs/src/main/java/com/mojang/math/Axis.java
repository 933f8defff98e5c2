// Stand-in for com.mojang.math.Axis (Minecraft): only what the mod calls.
package com.mojang.math;

/** A rotation axis (positive or negative X, Y, Z). */
public enum Axis {
    XP(1, 0, 0),
    XN(-1, 0, 0),
    YP(0, 1, 0),
    YN(0, -1, 0),
    ZP(0, 0, 1),
    ZN(0, 0, -1);

    public final float x;
    public final float y;
    public final float z;

    Axis(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

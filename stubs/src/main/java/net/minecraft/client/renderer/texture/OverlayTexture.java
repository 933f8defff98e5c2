// Stand-in for net.minecraft.client.renderer.texture.OverlayTexture (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (hurt flash, white blend). */
public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {
    }

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}

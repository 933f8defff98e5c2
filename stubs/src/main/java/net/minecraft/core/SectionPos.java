// Stand-in for net.minecraft.core.SectionPos (Minecraft): only what the mod calls.
package net.minecraft.core;

/** Chunk section coordinates. */
public final class SectionPos {
    private SectionPos() {
    }

    public static int blockToSectionCoord(int coordinate) {
        return coordinate >> 4;
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) y & 0xFFFFFL) | ((long) z & 0x3FFFFFL) << 20;
    }
}

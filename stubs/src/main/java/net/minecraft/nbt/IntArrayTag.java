// Stand-in for net.minecraft.nbt.IntArrayTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class IntArrayTag implements Tag {
    final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override public byte getId() { return 11; }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int value : data) output.writeInt(value);
    }

    @Override public int sizeInBytes() { return 24 + 4 * data.length; }
    @Override public IntArrayTag copy() { return new IntArrayTag(data.clone()); }
    @Override public boolean equals(Object other) { return other instanceof IntArrayTag tag && Arrays.equals(data, tag.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Gives the Arrays.toString form such as [1, 2], where the game prints tag text such as
     * [I;1,2].
     */
    @Override public String toString() { return Arrays.toString(data); }
}

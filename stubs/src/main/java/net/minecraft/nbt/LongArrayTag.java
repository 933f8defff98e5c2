// Stand-in for net.minecraft.nbt.LongArrayTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class LongArrayTag implements Tag {
    final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    @Override public byte getId() { return 12; }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (long value : data) output.writeLong(value);
    }

    @Override public int sizeInBytes() { return 24 + 8 * data.length; }
    @Override public LongArrayTag copy() { return new LongArrayTag(data.clone()); }
    @Override public boolean equals(Object other) { return other instanceof LongArrayTag tag && Arrays.equals(data, tag.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Gives the Arrays.toString form such as [1, 2], where the game prints tag text such as
     * [L;1L,2L].
     */
    @Override public String toString() { return Arrays.toString(data); }
}

// Stand-in for net.minecraft.nbt.ByteArrayTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    @Override public byte getId() { return 7; }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        output.write(data);
    }

    @Override public int sizeInBytes() { return 24 + data.length; }
    @Override public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }
    @Override public boolean equals(Object other) { return other instanceof ByteArrayTag tag && Arrays.equals(data, tag.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * This prints "[1, 2]", while the game prints SNBT such as "[B;1B,2B]".
     */
    @Override public String toString() { return Arrays.toString(data); }
}

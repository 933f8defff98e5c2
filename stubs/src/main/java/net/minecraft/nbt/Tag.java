// Stand-in for net.minecraft.nbt.Tag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    /** Writes the payload only, without type byte or name, as the binary format does. */
    void write(DataOutput output) throws IOException;

    /** The game's estimate of the tag's memory cost, also what {@link NbtAccounter} charges on reading. */
    int sizeInBytes();

    Tag copy();
}

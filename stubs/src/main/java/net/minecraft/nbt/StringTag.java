// Stand-in for net.minecraft.nbt.StringTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Objects;

public record StringTag(String value) implements Tag {
    public StringTag {
        Objects.requireNonNull(value, "Null string not allowed");
    }

    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }

    @Override public byte getId() { return 8; }

    /** Modified UTF-8 with a 65535-byte limit; like the game, a longer string is written empty. */
    @Override
    public void write(DataOutput output) throws IOException {
        try {
            output.writeUTF(value);
        } catch (UTFDataFormatException exception) {
            output.writeUTF("");
        }
    }

    @Override public int sizeInBytes() { return 36 + 2 * value.length(); }
    @Override public StringTag copy() { return this; }
    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}

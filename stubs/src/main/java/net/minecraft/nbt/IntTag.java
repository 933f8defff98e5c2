// Stand-in for net.minecraft.nbt.IntTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements NumericTag {
    @Override public byte getId() { return 3; }
    @Override public void write(DataOutput output) throws IOException { output.writeInt(value); }
    @Override public int sizeInBytes() { return 12; }
    @Override public IntTag copy() { return this; }
    @Override public double doubleValue() { return value; }
    @Override public float floatValue() { return value; }
    @Override public String toString() { return String.valueOf(value); }
}

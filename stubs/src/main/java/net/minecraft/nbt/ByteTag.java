// Stand-in for net.minecraft.nbt.ByteTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
    @Override public byte getId() { return 1; }
    @Override public void write(DataOutput output) throws IOException { output.writeByte(value); }
    @Override public int sizeInBytes() { return 9; }
    @Override public ByteTag copy() { return this; }
    @Override public double doubleValue() { return value; }
    @Override public float floatValue() { return value; }
    @Override public String toString() { return value + "b"; }
}

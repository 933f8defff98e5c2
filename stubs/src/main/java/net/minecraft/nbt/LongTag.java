// Stand-in for net.minecraft.nbt.LongTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements NumericTag {
    @Override public byte getId() { return 4; }
    @Override public void write(DataOutput output) throws IOException { output.writeLong(value); }
    @Override public int sizeInBytes() { return 16; }
    @Override public LongTag copy() { return this; }
    @Override public double doubleValue() { return value; }
    @Override public float floatValue() { return value; }
    @Override public String toString() { return value + "L"; }
}

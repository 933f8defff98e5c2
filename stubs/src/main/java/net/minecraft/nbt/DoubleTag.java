// Stand-in for net.minecraft.nbt.DoubleTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements NumericTag {
    @Override public byte getId() { return 6; }
    @Override public void write(DataOutput output) throws IOException { output.writeDouble(value); }
    @Override public int sizeInBytes() { return 16; }
    @Override public DoubleTag copy() { return this; }
    @Override public double doubleValue() { return value; }
    @Override public float floatValue() { return (float) value; }
    @Override public String toString() { return value + "d"; }
}

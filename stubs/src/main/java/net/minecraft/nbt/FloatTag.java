// Stand-in for net.minecraft.nbt.FloatTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record FloatTag(float value) implements NumericTag {
    @Override public byte getId() { return 5; }
    @Override public void write(DataOutput output) throws IOException { output.writeFloat(value); }
    @Override public int sizeInBytes() { return 12; }
    @Override public FloatTag copy() { return this; }
    @Override public double doubleValue() { return value; }
    @Override public float floatValue() { return value; }
    @Override public String toString() { return value + "f"; }
}

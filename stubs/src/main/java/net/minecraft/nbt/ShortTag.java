// Stand-in for net.minecraft.nbt.ShortTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ShortTag(short value) implements NumericTag {
    @Override public byte getId() { return 2; }
    @Override public void write(DataOutput output) throws IOException { output.writeShort(value); }
    @Override public int sizeInBytes() { return 10; }
    @Override public ShortTag copy() { return this; }
    @Override public double doubleValue() { return value; }
    @Override public float floatValue() { return value; }
    @Override public String toString() { return value + "s"; }
}

// Stand-in for net.minecraft.nbt.EndTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {}

    @Override public byte getId() { return 0; }
    @Override public void write(DataOutput output) {}
    @Override public int sizeInBytes() { return 8; }
    @Override public EndTag copy() { return this; }
    @Override public String toString() { return "END"; }
}

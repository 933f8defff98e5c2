// Stand-in for net.minecraft.nbt.NumericTag (Minecraft): only what the mod calls.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    double doubleValue();

    float floatValue();
}

// Stand-in for net.minecraft.util.datafix.DataFixTypes (Minecraft): only what the mod calls.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;

import net.minecraft.nbt.CompoundTag;

/** Kinds of saved documents the data fixer upgrades. The stand-in knows only the current format, so upgrading keeps the document. */
public enum DataFixTypes {
    CHUNK,
    ENTITY_CHUNK,
    PLAYER,
    SAVED_DATA_COMMAND_STORAGE;

    /** Upgrades a document to the current format; the stand-in has no older formats, so it returns the document unchanged. */
    public CompoundTag updateToCurrentVersion(DataFixer fixer, CompoundTag tag, int version) {
        return tag;
    }
}

// Stand-in for net.minecraft.world.level.storage.DataVersion (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage;

/** A save-format version number. */
public record DataVersion(int version) {
}

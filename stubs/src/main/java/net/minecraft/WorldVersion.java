// Stand-in for net.minecraft.WorldVersion (Minecraft): only what the mod calls.
package net.minecraft;

import net.minecraft.world.level.storage.DataVersion;

/** The running game version. */
public record WorldVersion(DataVersion dataVersion) {
}

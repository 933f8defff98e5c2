// Stand-in for net.minecraft.SharedConstants (Minecraft): only what the mod calls.
package net.minecraft;

/** Facts about the running game version. */
public final class SharedConstants {
    private static final WorldVersion CURRENT = new WorldVersion(new net.minecraft.world.level.storage.DataVersion(5023));

    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return CURRENT;
    }
}

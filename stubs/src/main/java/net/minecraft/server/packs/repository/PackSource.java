// Stand-in for net.minecraft.server.packs.repository.PackSource (Minecraft): only what the mod calls.
package net.minecraft.server.packs.repository;

/** Where a pack comes from. */
public interface PackSource {
    PackSource DEFAULT = new PackSource() {
    };
    PackSource BUILT_IN = new PackSource() {
    };
}

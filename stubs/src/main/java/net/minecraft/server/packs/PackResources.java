// Stand-in for net.minecraft.server.packs.PackResources (Minecraft): only what the mod calls.
package net.minecraft.server.packs;

/** A pack of resources. */
public interface PackResources {
    PackLocationInfo location();
}

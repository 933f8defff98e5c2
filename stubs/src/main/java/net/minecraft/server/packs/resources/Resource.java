// Stand-in for net.minecraft.server.packs.resources.Resource (Minecraft): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;

/** A resource file and the pack it came from. */
public class Resource {
    private final PackResources source;

    public Resource(PackResources source) {
        this.source = source;
    }

    public PackResources source() {
        return source;
    }

    public Optional<PackLocationInfo.KnownPack> knownPackInfo() {
        return source.location().knownPackInfo();
    }
}

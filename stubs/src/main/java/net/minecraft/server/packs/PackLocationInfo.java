// Stand-in for net.minecraft.server.packs.PackLocationInfo (Minecraft): only what the mod calls.
package net.minecraft.server.packs;

import java.util.Optional;

import net.minecraft.server.packs.repository.PackSource;

/** A pack's id, where it comes from and, for vanilla packs, its known-pack info. */
public record PackLocationInfo(String id, PackSource source, Optional<KnownPack> knownPackInfo) {
    public record KnownPack(String namespace, String id, String version) {
    }
}

// Stand-in for net.minecraft.server.packs.resources.Resource (Minecraft): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;

/** A resource file and the pack it came from. */
public class Resource {
    private final PackResources source;
    private final byte[] content;

    public Resource(PackResources source) {
        this(source, new byte[0]);
    }

    public Resource(PackResources source, byte[] content) {
        this.source = source;
        this.content = content;
    }

    /**
     * Reads bytes held in memory and never fails, whereas Minecraft's opens the pack file and may
     * throw IOException.
     */
    public BufferedReader openAsReader() {
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content), StandardCharsets.UTF_8));
    }

    public PackResources source() {
        return source;
    }

    public Optional<PackLocationInfo.KnownPack> knownPackInfo() {
        return source.location().knownPackInfo();
    }
}

// Stand-in for net.minecraft.world.level.chunk.storage.RegionFileVersion (Minecraft): only what the mod calls.
package net.minecraft.world.level.chunk.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/** How a chunk's bytes are compressed in a region file. */
public final class RegionFileVersion {
    public static final RegionFileVersion VERSION_GZIP = new RegionFileVersion(1);
    public static final RegionFileVersion VERSION_DEFLATE = new RegionFileVersion(2);
    public static final RegionFileVersion VERSION_NONE = new RegionFileVersion(3);
    public static final RegionFileVersion VERSION_CUSTOM = new RegionFileVersion(127);
    private final int id;

    private RegionFileVersion(int id) {
        this.id = id;
    }

    /** The version with this id, or null for an unknown one (the stand-in has no LZ4). */
    public static RegionFileVersion fromId(int id) {
        return switch (id) {
            case 1 -> VERSION_GZIP;
            case 2 -> VERSION_DEFLATE;
            case 3 -> VERSION_NONE;
            case 127 -> VERSION_CUSTOM;
            default -> null;
        };
    }

    public int getId() {
        return id;
    }

    public InputStream wrap(InputStream input) throws IOException {
        return switch (id) {
            case 1 -> new GZIPInputStream(input);
            case 2 -> new InflaterInputStream(input);
            case 3 -> input;
            default -> throw new IOException("Unsupported compression " + id);
        };
    }

    public OutputStream wrap(OutputStream output) throws IOException {
        return switch (id) {
            case 1 -> new GZIPOutputStream(output);
            case 2 -> new DeflaterOutputStream(output);
            case 3 -> output;
            default -> throw new IOException("Unsupported compression " + id);
        };
    }
}

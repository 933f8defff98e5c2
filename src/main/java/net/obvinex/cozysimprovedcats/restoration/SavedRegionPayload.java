/*
 * Loads one chunk's NBT from a backed-up region file, given the entry found by SavedRegionIndex.
 * read seeks to the entry's sector and checks the 5-byte length and compression header. It then
 * decodes either the inline bytes or a separate .mcc file, which must appear in the backed-up file
 * set. All file access goes through checkedPath, and the region's size is compared before and
 * after the read.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.chunk.storage.RegionFileVersion;

final class SavedRegionPayload {
    /**
     * A 16 MiB read quota is handed to each NbtAccounter.
     */
    static final long NBT_QUOTA = 16L * 1024 * 1024;

    private static boolean safeRelative(String path) {
        if (path.isBlank() || path.startsWith("/") || path.contains("\\") || path.contains(":")) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "a/" and "a//b" are refused, along with .
        // and .. parts.
        for (String part : path.split("/", -1)) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) return false;
        }
        return true;
    }

    record Payload(CompoundTag data, Optional<String> external) {}

    private SavedRegionPayload() {}

    static Payload read(Path root, String relative, SavedRegionIndex.Entry entry,
                        Set<String> backedUpFiles) throws IOException {
        Path region = checkedPath(root, relative);
        try (var channel = Files.newByteChannel(region,
                Set.of(StandardOpenOption.READ, LinkOption.NOFOLLOW_LINKS))) {
            long initialSize = channel.size();
            channel.position(entry.sector() * 4096L);
            ByteBuffer header = ByteBuffer.allocate(5).order(ByteOrder.BIG_ENDIAN);
            readFully(channel, header);
            header.flip();
            int length = header.getInt();
            int encodedVersion = Byte.toUnsignedInt(header.get());
            // The length counts the compression byte but not its own 4 bytes, so one sector allows
            // at most 4092.
            if (length < 1 || length > entry.sectors() * 4096L - 4L) {
                throw new IOException("Invalid saved chunk payload length");
            }
            // The high bit marks a chunk stored in its own file, and the low 7 bits select the
            // compression.
            boolean external = (encodedVersion & 0x80) != 0;
            var version = RegionFileVersion.fromId(encodedVersion & 0x7F);
            if (version == null || version == RegionFileVersion.VERSION_CUSTOM) {
                throw new IOException("Unsupported saved chunk compression: "
                        + (encodedVersion & 0x7F));
            }
            Optional<String> externalFile = Optional.empty();
            CompoundTag data;
            if (external) {
                // An external stub holds only the compression byte, so its length must be exactly
                // 1.
                if (length != 1) {
                    throw new IOException("External chunk stub contains unexpected inline data");
                }
                String path = externalPath(relative, entry);
                if (!backedUpFiles.contains(path)) throw new IOException(
                        "External chunk is not in the backup: " + path);
                externalFile = Optional.of(path);
                try (var input = Files.newInputStream(checkedPath(root, path), StandardOpenOption.READ);
                     var decompressed = version.wrap(input);
                     var encoded = new DataInputStream(decompressed)) {
                    data = NbtIo.read(encoded, NbtAccounter.create(NBT_QUOTA));
                }
            } else {
                // length - 1 drops the compression byte that was already read.
                ByteBuffer payload = ByteBuffer.allocate(length - 1);
                readFully(channel, payload);
                try (var input = version.wrap(new ByteArrayInputStream(payload.array()));
                     var encoded = new DataInputStream(input)) {
                    data = NbtIo.read(encoded, NbtAccounter.create(NBT_QUOTA));
                }
            }
            if (channel.size() != initialSize) {
                throw new IOException("Backup region changed during payload read");
            }
            return new Payload(data, externalFile);
        } catch (RuntimeException exception) {
            throw new IOException("Saved chunk NBT refused", exception);
        }
    }

    /**
     * Keeps the region's directory part and names the file after the chunk. For example,
     * region/r.0.0.mca with chunk (5, -3) gives region/c.5.-3.mcc, and a path with no slash gets
     * no prefix.
     */
    static String externalPath(String region, SavedRegionIndex.Entry entry) {
        return region.substring(0, region.lastIndexOf('/') + 1) + "c."
                + entry.chunk().x() + "." + entry.chunk().z() + ".mcc";
    }

    /**
     * The relative path is screened first. The file must then be a regular non-link file whose
     * real path equals its normalised path, which rejects links in any directory under the
     * canonical root.
     */
    static Path checkedPath(Path root, String relative) throws IOException {
        if (!safeRelative(relative)) throw new IOException("Unsafe saved relative path");
        Path canonicalRoot = root.toRealPath();
        Path file = canonicalRoot.resolve(relative);
        if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)
                || !file.toRealPath().equals(file.normalize())) {
            throw new IOException("Missing, linked or unsupported saved file: " + relative);
        }
        return file;
    }

    private static void readFully(SeekableByteChannel channel, ByteBuffer target) throws IOException {
        while (target.hasRemaining()) {
            // A read of 0 or -1 before the buffer fills counts as truncation.
            if (channel.read(target) <= 0) throw new IOException("Truncated saved chunk payload");
        }
    }
}

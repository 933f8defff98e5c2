/*
 * Reads the 8192-byte header of an Anvil region file and turns its chunk location table into
 * entries of chunk position, start sector and sector count. read checks the file name and size,
 * then hands the header to decode. decode checks every slot and rejects allocations that run past
 * the file or overlap. The file size is read again after decoding, so a file that changed during
 * the read is refused.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.world.level.ChunkPos;

public final class SavedRegionIndex {
    private static final int SECTOR_BYTES = 4096;
    private static final int HEADER_BYTES = 8192;
    private static final Pattern NAME = Pattern.compile("r\\.(-?\\d+)\\.(-?\\d+)\\.mca");

    public record Entry(ChunkPos chunk, int sector, int sectors) {}

    private SavedRegionIndex() {}

    public static List<Entry> read(Path region) throws IOException {
        var name = NAME.matcher(region.getFileName().toString());
        if (!name.matches() || !Files.isRegularFile(region, LinkOption.NOFOLLOW_LINKS)) {
            throw new IOException("Not a regular saved Anvil region: " + region);
        }
        int x, z;
        try {
            // The pattern allows digits beyond int range; such names fail here and are reported as
            // invalid coordinates.
            x = Integer.parseInt(name.group(1));
            z = Integer.parseInt(name.group(2));
        } catch (NumberFormatException exception) {
            throw new IOException("Invalid region coordinate: " + region, exception);
        }
        ByteBuffer header = ByteBuffer.allocate(HEADER_BYTES).order(ByteOrder.BIG_ENDIAN);
        try (var channel = Files.newByteChannel(region, Set.of(StandardOpenOption.READ, LinkOption.NOFOLLOW_LINKS))) {
            long size = channel.size();
            // An empty file is accepted as a region with no chunks.
            if (size == 0) {
                if (channel.size() != 0) throw new IOException("Region changed during catalogue read: " + region);
                return List.of();
            }
            if (size < HEADER_BYTES || size % SECTOR_BYTES != 0) {
                throw new IOException("Truncated/unaligned Anvil region: " + region);
            }
            while (header.hasRemaining()) {
                if (channel.read(header) <= 0) throw new IOException("Incomplete Anvil header: " + region);
            }
            header.flip();
            var result = decode(header, size, x, z);
            if (channel.size() != size) throw new IOException("Region changed during catalogue read: " + region);
            return result;
        }
    }

    static List<Entry> decode(ByteBuffer header, long fileBytes, int regionX, int regionZ)
            throws IOException {
        if (header.remaining() != HEADER_BYTES || fileBytes < HEADER_BYTES
                || fileBytes % SECTOR_BYTES != 0) {
            throw new IOException("Invalid Anvil header/size");
        }
        var data = header.slice().order(ByteOrder.BIG_ENDIAN);
        var result = new ArrayList<Entry>();
        // Only the first 4096 bytes, 1024 big-endian ints, are decoded; each packs a 24-bit start
        // sector above an 8-bit sector count.
        for (int index = 0; index < 1024; index++) {
            int location = data.getInt(index * 4);
            int offset = location >>> 8, count = location & 0xFF;
            if (offset == 0 && count == 0) continue;
            // Sectors 0 and 1 hold the header, so data must start at sector 2 and end within
            // fileBytes / 4096 sectors.
            if (offset < 2 || count == 0 || (long) offset + count > fileBytes / SECTOR_BYTES) {
                throw new IOException("Invalid saved sector allocation at header index " + index);
            }
            try {
                // Slot index maps to x = index % 32 and z = index / 32 within the region. For
                // example, index 33 in region (-1, 0) gives chunk (-31, 1).
                int x = Math.addExact(Math.multiplyExact(regionX, 32), index % 32);
                int z = Math.addExact(Math.multiplyExact(regionZ, 32), index / 32);
                result.add(new Entry(new ChunkPos(x, z), offset, count));
            } catch (ArithmeticException exception) {
                throw new IOException("Region chunk coordinate overflow", exception);
            }
        }
        var allocations = result.stream().sorted(Comparator.comparingInt(Entry::sector)).toList();
        // After sorting by start, each allocation must begin at or after the previous end. For
        // example, (2,2) followed by (3,1) fails because 3 < 4.
        int previousEnd = 2;
        for (var allocation : allocations) {
            if (allocation.sector() < previousEnd) {
                throw new IOException("Overlapping saved region sectors");
            }
            previousEnd = allocation.sector() + allocation.sectors();
        }
        // The returned list keeps header slot order, not sector order.
        return List.copyOf(result);
    }
}

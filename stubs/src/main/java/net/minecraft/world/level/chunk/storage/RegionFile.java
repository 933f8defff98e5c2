// Stand-in for net.minecraft.world.level.chunk.storage.RegionFile (Minecraft): only what the mod calls.
package net.minecraft.world.level.chunk.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.BitSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.ChunkPos;

/**
 * An Anvil region file of 32x32 chunks: an 8 KiB header (sector offsets and timestamps), then
 * 4 KiB sectors holding each chunk as length, compression id and compressed NBT. A chunk whose
 * compression id has the high bit set lives in its own {@code c.X.Z.mcc} file beside the region.
 */
public class RegionFile implements AutoCloseable {
    private static final int SECTOR = 4096;
    private final Path path;
    private final FileChannel file;
    private final RegionFileVersion version;

    public RegionFile(Path path, RegionFileVersion version) throws IOException {
        this.path = path;
        this.version = version;
        Files.createDirectories(path.getParent());
        this.file = FileChannel.open(path, StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE);
        if (file.size() < 2 * SECTOR) file.write(ByteBuffer.allocate(2 * SECTOR), 0);
    }

    private static int index(ChunkPos pos) {
        return pos.getRegionLocalX() + pos.getRegionLocalZ() * 32;
    }

    private int header(int slot) throws IOException {
        ByteBuffer value = ByteBuffer.allocate(4);
        file.read(value, slot * 4L);
        return value.flip().getInt();
    }

    public CompoundTag read(ChunkPos pos) throws IOException {
        int offset = header(index(pos));
        if (offset == 0) return null;
        ByteBuffer head = ByteBuffer.allocate(5);
        file.read(head, (long) (offset >>> 8) * SECTOR);
        head.flip();
        int length = head.getInt();
        int id = head.get() & 0xFF;
        RegionFileVersion compression = RegionFileVersion.fromId(id & 0x7F);
        if (compression == null || compression == RegionFileVersion.VERSION_CUSTOM) throw new IOException("Unsupported chunk compression " + id);
        InputStream raw;
        if ((id & 0x80) != 0) {
            raw = Files.newInputStream(path.resolveSibling("c." + pos.x() + "." + pos.z() + ".mcc"));
        } else {
            ByteBuffer payload = ByteBuffer.allocate(length - 1);
            file.read(payload, (long) (offset >>> 8) * SECTOR + 5);
            raw = new ByteArrayInputStream(payload.array());
        }
        try (DataInputStream input = new DataInputStream(compression.wrap(raw))) {
            return NbtIo.read(input, NbtAccounter.create(Long.MAX_VALUE));
        }
    }

    /**
     * Writes the chunk into the first run of free sectors that holds it (its old sectors are free again) and points
     * the header at it. A chunk over 255 sectors goes to its {@code c.X.Z.mcc} file, leaving a stub in the region.
     */
    public void write(ChunkPos pos, CompoundTag tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream output = new DataOutputStream(version.wrap(bytes))) {
            NbtIo.write(tag, output);
        }
        byte[] payload = bytes.toByteArray();
        int id = version.getId();
        Path external = path.resolveSibling("c." + pos.x() + "." + pos.z() + ".mcc");
        if (payload.length + 5 > 255 * SECTOR) {
            Files.write(external, payload);
            payload = new byte[0];
            id |= 0x80;
        } else {
            Files.deleteIfExists(external);
        }
        int sectors = (payload.length + 5 + SECTOR - 1) / SECTOR;
        ByteBuffer locations = ByteBuffer.allocate(SECTOR);
        file.read(locations, 0);
        BitSet used = new BitSet();
        used.set(0, 2);
        for (int slot = 0; slot < 1024; slot++) {
            int location = slot == index(pos) ? 0 : locations.getInt(slot * 4);
            used.set(location >>> 8, (location >>> 8) + (location & 0xFF));
        }
        int start = 2;
        while (used.get(start, start + sectors).cardinality() > 0) start = used.nextClearBit(used.nextSetBit(start));
        ByteBuffer chunk = ByteBuffer.allocate(sectors * SECTOR);
        chunk.putInt(payload.length + 1).put((byte) id).put(payload).rewind();
        file.write(chunk, (long) start * SECTOR);
        writeHeader(pos, start << 8 | sectors);
    }

    public void clear(ChunkPos pos) throws IOException {
        Files.deleteIfExists(path.resolveSibling("c." + pos.x() + "." + pos.z() + ".mcc"));
        writeHeader(pos, 0);
    }

    private void writeHeader(ChunkPos pos, int offset) throws IOException {
        file.write(ByteBuffer.allocate(4).putInt(offset).flip(), index(pos) * 4L);
        file.write(ByteBuffer.allocate(4).putInt((int) (System.currentTimeMillis() / 1000L)).flip(), SECTOR + index(pos) * 4L);
    }

    @Override
    public void close() throws IOException {
        file.force(true);
        file.close();
    }
}

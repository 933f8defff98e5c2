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

    public boolean hasChunk(ChunkPos pos) throws IOException {
        return header(index(pos)) != 0;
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

    /** Writes the chunk at the end of the file and points the header at it. */
    public void write(ChunkPos pos, CompoundTag tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream output = new DataOutputStream(version.wrap(bytes))) {
            NbtIo.write(tag, output);
        }
        byte[] payload = bytes.toByteArray();
        int sectors = (payload.length + 5 + SECTOR - 1) / SECTOR;
        long start = (file.size() + SECTOR - 1) / SECTOR;
        ByteBuffer chunk = ByteBuffer.allocate(sectors * SECTOR);
        chunk.putInt(payload.length + 1).put((byte) version.getId()).put(payload).rewind();
        file.write(chunk, start * SECTOR);
        writeHeader(pos, (int) (start << 8 | sectors));
    }

    public void clear(ChunkPos pos) throws IOException {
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

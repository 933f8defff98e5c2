/*
 * NBT utilities over java.io streams: serializedSize counts the bytes NbtIo.m_128941_ writes into
 * a stream that discards them, the readCompressed overloads unwrap GZIP input and read it under an
 * NbtAccounter budget, and writeCompressed hands a file output stream to NbtIo.m_128947_. The Path
 * overloads open, delegate and close.
 */
package net.obvinex.cozysimprovedcats.platform;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

public final class NativeNbt {
    private NativeNbt() {}

    public static long serializedSize(CompoundTag value) {
        // A one-element array serves as a counter that the anonymous OutputStream below can
        // increment.
        var bytes = new long[] { 0L };
        try (DataOutputStream output = new DataOutputStream(new OutputStream() {
            @Override public void write(int value) { bytes[0] += 1L; }
            // This bulk write adds length in one step instead of leaving OutputStream to loop over
            // write(int) byte by byte; both paths add the same count.
            @Override public void write(byte[] value, int offset, int length) {
                bytes[0] += length;
            }
        })) {
            NbtIo.m_128941_(value, output);
            return bytes[0];
        } catch (IOException impossible) {
            throw new IllegalStateException("Unable to measure native NBT", impossible);
        }
    }

    public static CompoundTag readCompressed(Path path, long maxBytes)
            throws IOException {
        try (var input = Files.newInputStream(path)) {
            return readCompressed(input, maxBytes);
        }
    }

    public static CompoundTag readCompressed(InputStream input, long maxBytes)
            throws IOException {
        // Closing the DataInputStream closes the whole chain down to input, including a stream the
        // caller passed in.
        try (DataInputStream data = new DataInputStream(
                new BufferedInputStream(new GZIPInputStream(input)))) {
            // maxBytes becomes the NbtAccounter limit. A non-GZIP input already fails in the
            // GZIPInputStream constructor with an IOException.
            return NbtIo.m_128934_(data, new NbtAccounter(maxBytes));
        }
    }

    public static void writeCompressed(CompoundTag value, Path path)
            throws IOException {
        try (var output = Files.newOutputStream(path)) {
            NbtIo.m_128947_(value, output);
        }
    }
}

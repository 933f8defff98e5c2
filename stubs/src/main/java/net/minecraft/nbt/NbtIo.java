// Stand-in for net.minecraft.nbt.NbtIo (Minecraft): only what the mod calls.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** The game's binary NBT: big-endian, a named root compound, modified UTF-8 strings; gzip for the compressed forms. */
public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream input = Files.newInputStream(path)) {
            return readCompressed(input, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream input, NbtAccounter accounter) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(input)))) {
            return read(data, accounter);
        }
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream output = Files.newOutputStream(path, StandardOpenOption.SYNC, StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
            writeCompressed(tag, output);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream output) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(output)))) {
            write(tag, data);
        }
    }

    /**
     * An IOException thrown while loading the root's contents propagates unchanged here, where the
     * game wraps it in a ReportedNbtException.
     */
    public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
        byte type = input.readByte();
        if (type != 0) {
            input.readUTF();
            if (load(type, input, accounter) instanceof CompoundTag compound) return compound;
        }
        throw new IOException("Root tag must be a named compound tag");
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(tag.getId());
        output.writeUTF("");
        tag.write(output);
    }

    /** A string value costs 36 bytes plus 2 a character, a compound key 28 plus 2 a character. */
    private static String readString(DataInput input, NbtAccounter accounter, long cost) throws IOException {
        accounter.accountBytes(cost);
        String value = input.readUTF();
        accounter.accountBytes(2, value.length());
        return value;
    }

    private static Tag load(byte type, DataInput input, NbtAccounter accounter) throws IOException {
        switch (type) {
            case 0: accounter.accountBytes(8); return EndTag.INSTANCE;
            case 1: accounter.accountBytes(9); return new ByteTag(input.readByte());
            case 2: accounter.accountBytes(10); return new ShortTag(input.readShort());
            case 3: accounter.accountBytes(12); return new IntTag(input.readInt());
            case 4: accounter.accountBytes(16); return new LongTag(input.readLong());
            case 5: accounter.accountBytes(12); return new FloatTag(input.readFloat());
            case 6: accounter.accountBytes(16); return new DoubleTag(input.readDouble());
            case 8: return new StringTag(readString(input, accounter, 36));
            case 7: {
                accounter.accountBytes(24);
                int length = input.readInt();
                accounter.accountBytes(1, length);
                byte[] data = new byte[length];
                input.readFully(data);
                return new ByteArrayTag(data);
            }
            case 11: {
                accounter.accountBytes(24);
                int length = input.readInt();
                accounter.accountBytes(4, length);
                int[] data = new int[length];
                for (int i = 0; i < length; i++) data[i] = input.readInt();
                return new IntArrayTag(data);
            }
            case 12: {
                accounter.accountBytes(24);
                int length = input.readInt();
                accounter.accountBytes(8, length);
                long[] data = new long[length];
                for (int i = 0; i < length; i++) data[i] = input.readLong();
                return new LongArrayTag(data);
            }
            case 9: {
                accounter.pushDepth();
                accounter.accountBytes(36);
                byte elementType = input.readByte();
                int length = input.readInt();
                if (elementType == 0 && length > 0) throw new IOException("Missing type on ListTag");
                accounter.accountBytes(4, length);
                List<Tag> list = new ArrayList<>(Math.min(length, 512));
                for (int i = 0; i < length; i++) {
                    Tag element = load(elementType, input, accounter);
                    list.add(element instanceof CompoundTag compound ? ListTag.unwrap(compound) : element);
                }
                accounter.popDepth();
                return new ListTag(list);
            }
            case 10: {
                accounter.pushDepth();
                accounter.accountBytes(48);
                Map<String, Tag> tags = new HashMap<>();
                byte entryType;
                while ((entryType = input.readByte()) != 0) {
                    String key = readString(input, accounter, 28);
                    if (tags.put(key, load(entryType, input, accounter)) == null) accounter.accountBytes(36);
                }
                accounter.popDepth();
                return new CompoundTag(tags);
            }
            default: throw new IOException("Invalid tag id: " + type);
        }
    }
}

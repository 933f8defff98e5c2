// Stand-in for net.minecraft.world.level.chunk.storage.SimpleRegionStorage (Minecraft): only what the mod calls.
package net.minecraft.world.level.chunk.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.world.level.ChunkPos;

/** Chunk documents in the region files of one folder, upgraded with the data fixer when read. */
public class SimpleRegionStorage implements AutoCloseable {
    private final Path folder;
    private final DataFixTypes dataFixType;
    private final Map<Long, RegionFile> regions = new HashMap<>();

    public SimpleRegionStorage(Path folder, DataFixTypes dataFixType) {
        this.folder = folder;
        this.dataFixType = dataFixType;
    }

    private RegionFile region(ChunkPos pos) throws IOException {
        long key = ChunkPos.pack(pos.getRegionX(), pos.getRegionZ());
        RegionFile region = regions.get(key);
        if (region == null) {
            region = new RegionFile(folder.resolve("r." + pos.getRegionX() + "." + pos.getRegionZ() + ".mca"), RegionFileVersion.VERSION_DEFLATE);
            regions.put(key, region);
        }
        return region;
    }

    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        try {
            if (!folder.resolve("r." + pos.getRegionX() + "." + pos.getRegionZ() + ".mca").toFile().exists())
                return CompletableFuture.completedFuture(Optional.empty());
            return CompletableFuture.completedFuture(Optional.ofNullable(region(pos).read(pos)));
        } catch (IOException exception) {
            return CompletableFuture.failedFuture(exception);
        }
    }

    /** Writes the document, or clears the slot for null. */
    public CompletableFuture<Void> write(ChunkPos pos, CompoundTag tag) {
        try {
            if (tag == null) {
                if (folder.resolve("r." + pos.getRegionX() + "." + pos.getRegionZ() + ".mca").toFile().exists()) region(pos).clear(pos);
            } else {
                region(pos).write(pos, tag);
            }
            return CompletableFuture.completedFuture(null);
        } catch (IOException exception) {
            return CompletableFuture.failedFuture(exception);
        }
    }

    /** Brings a stored document to the current format (the version is read from it when given as -1). */
    public CompoundTag upgradeChunkTag(CompoundTag tag, int defaultVersion) {
        int version = tag.getIntOr("DataVersion", defaultVersion);
        return dataFixType.updateToCurrentVersion(DataFixers.getDataFixer(), tag, version);
    }

    /** Adds the context data fixers of chunks need (dimension, generator) under {@code __context}. */
    public static void injectDatafixingContext(CompoundTag tag, CompoundTag context) {
        tag.put("__context", context);
    }

    @Override
    public void close() {
        regions.values().forEach(region -> {
            try {
                region.close();
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
        regions.clear();
    }
}

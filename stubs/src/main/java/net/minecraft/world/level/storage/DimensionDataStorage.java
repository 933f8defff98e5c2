// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.SharedConstants;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * A level's saved data, one gzip NBT file each: {@code <data folder>/<namespace>/<path>.dat} holding
 * {@code {DataVersion, data}}. Loaded on first use, written when dirty.
 */
public class DimensionDataStorage {
    private final Path dataFolder;
    private final HolderLookup.Provider registries;
    private final Map<SavedDataType<?>, Optional<SavedData>> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    public Path getDataFile(Identifier id) {
        return dataFolder.resolve(id.getNamespace()).resolve(id.getPath() + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, ignored -> Optional.ofNullable(read(type))).orElse(null);
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T existing = get(type);
        if (existing != null) return existing;
        T created = type.constructor().get();
        set(type, created);
        return created;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T value) {
        cache.put(type, Optional.of(value));
        value.setDirty();
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = getDataFile(type.id());
        if (!Files.exists(file)) return null;
        try {
            // The DataVersion stored in the file is never read and the type's DataFixTypes goes
            // unused, so no data fixing runs here; Minecraft upgrades older saved data through
            // that type before decoding it.
            CompoundTag wrapper = NbtIo.readCompressed(file, NbtAccounter.create(Long.MAX_VALUE));
            Tag data = wrapper.get("data");
            return type.codec().parse(registries.createSerializationContext(NbtOps.INSTANCE), data)
                    .result().orElse(null);
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read saved data " + file, exception);
        }
    }

    /** Writes every dirty entry. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        // Each dirty entry is written in turn on the calling thread. Minecraft hands these writes
        // to its IO threads and then waits for them to finish.
        cache.forEach((type, value) -> value.filter(SavedData::isDirty).ifPresent(data -> {
            Tag encoded = (Tag) ((SavedDataType) type).codec().encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), data).getOrThrow();
            CompoundTag wrapper = new CompoundTag();
            wrapper.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
            wrapper.put("data", encoded);
            Path file = getDataFile(type.id());
            try {
                Files.createDirectories(file.getParent());
                NbtIo.writeCompressed(wrapper, file);
            } catch (IOException exception) {
                throw new UncheckedIOException("Could not save data " + file, exception);
            }
            data.setDirty(false);
        }));
    }
}

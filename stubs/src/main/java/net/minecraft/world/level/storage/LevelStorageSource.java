// Stand-in for net.minecraft.world.level.storage.LevelStorageSource (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.DirectoryLock;
import net.minecraft.world.level.Level;

/** The folder holding the worlds; opening a world locks it. */
public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) {
        this.baseDir = baseDir;
    }

    public static LevelStorageSource createDefault(Path baseDir) {
        return new LevelStorageSource(baseDir);
    }

    public Path getLevelPath(String levelId) {
        return baseDir.resolve(levelId);
    }

    public LevelStorageAccess createAccess(String levelId) throws IOException {
        return new LevelStorageAccess(levelId, getLevelPath(levelId));
    }

    /** Opens a world after checking its name is a plain folder name. */
    public LevelStorageAccess validateAndCreateAccess(String levelId) throws IOException {
        if (levelId.isEmpty() || levelId.contains("/") || levelId.contains("\\") || levelId.equals("..") || levelId.equals("."))
            throw new IOException("Invalid world name: " + levelId);
        return createAccess(levelId);
    }

    /** An open, locked world. */
    public static class LevelStorageAccess implements AutoCloseable {
        private final String levelId;
        private final Path levelPath;
        private final DirectoryLock lock;

        LevelStorageAccess(String levelId, Path levelPath) throws IOException {
            this.levelId = levelId;
            this.levelPath = levelPath;
            Files.createDirectories(levelPath);
            this.lock = DirectoryLock.create(levelPath);
        }

        public String getLevelId() {
            return levelId;
        }

        public Path getLevelPath(LevelResource resource) {
            return levelPath.resolve(resource.id()).normalize();
        }

        /** A dimension's folder, {@code dimensions/<namespace>/<path>} (the overworld's too). */
        public Path getDimensionPath(ResourceKey<Level> dimension) {
            return levelPath.resolve("dimensions").resolve(dimension.identifier().getNamespace()).resolve(dimension.identifier().getPath());
        }

        /** The saved {@code level.dat}, or null for a new world. */
        public CompoundTag getDataTag() throws IOException {
            Path file = getLevelPath(LevelResource.LEVEL_DATA_FILE);
            return Files.exists(file) ? NbtIo.readCompressed(file, NbtAccounter.create(Long.MAX_VALUE)) : null;
        }

        /** Writes {@code level.dat} (gzip NBT) through a new file, keeping the previous one as {@code level.dat_old}. */
        public void saveDataTag(CompoundTag level) throws IOException {
            Path file = getLevelPath(LevelResource.LEVEL_DATA_FILE);
            Path written = file.resolveSibling("level.dat_new");
            NbtIo.writeCompressed(level, written);
            if (Files.exists(file)) Files.move(file, file.resolveSibling("level.dat_old"), StandardCopyOption.REPLACE_EXISTING);
            Files.move(written, file, StandardCopyOption.REPLACE_EXISTING);
        }

        @Override
        public void close() throws IOException {
            lock.close();
        }
    }
}

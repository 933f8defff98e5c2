// Stand-in for net.minecraft.world.level.storage.LevelStorageSource (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.util.DirectoryLock;

/** The folder holding the worlds; opening a world locks it. */
public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) {
        this.baseDir = baseDir;
    }

    public static LevelStorageSource createDefault(Path baseDir) {
        return new LevelStorageSource(baseDir);
    }

    public Path getBaseDir() {
        return baseDir;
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

        @Override
        public void close() throws IOException {
            lock.close();
        }
    }
}

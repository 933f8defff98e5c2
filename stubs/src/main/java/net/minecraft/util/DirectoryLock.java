// Stand-in for net.minecraft.util.DirectoryLock (Minecraft): only what the mod calls.
package net.minecraft.util;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** An exclusive lock on a world folder through its {@code session.lock} file. */
public class DirectoryLock implements AutoCloseable {
    public static final String LOCK_FILE = "session.lock";
    private final FileChannel channel;
    private final FileLock lock;

    private DirectoryLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    public static DirectoryLock create(Path directory) throws IOException {
        Files.createDirectories(directory);
        FileChannel channel = FileChannel.open(directory.resolve(LOCK_FILE), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        try {
            FileLock lock = channel.tryLock();
            // Throws a plain IOException when already locked, where Minecraft throws its
            // LockException; nothing is written into the lock file first, unlike Minecraft.
            if (lock == null) throw new IOException("The directory is already locked: " + directory);
            return new DirectoryLock(channel, lock);
        } catch (IOException | RuntimeException exception) {
            channel.close();
            throw exception instanceof IOException io ? io : new IOException(exception);
        }
    }

    public boolean isValid() {
        return lock.isValid();
    }

    @Override
    public void close() throws IOException {
        try {
            if (lock.isValid()) lock.release();
        } finally {
            channel.close();
        }
    }
}

/*
 * Creates the data/cozys-improved-cats directory under the path the server gives for
 * LevelResource.f_78182_, turning an IOException into an unchecked IllegalStateException.
 */
package net.obvinex.cozysimprovedcats.platform;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

public final class SavedDataPaths {
    private SavedDataPaths() {}

    public static void ensure(ServerLevel level) {
        try {
            var directory = level.m_7654_().m_129843_(LevelResource.f_78182_)
                    .resolve("data/cozys-improved-cats");
            // Files.createDirectories succeeds when the directory already exists but throws if
            // that path is a regular file, which ends up as the IllegalStateException below.
            Files.createDirectories(directory);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot create persistent cat data directory", exception);
        }
    }
}

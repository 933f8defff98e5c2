// Stand-in for net.minecraft.data.CachedOutput (Minecraft): only what the mod calls.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;

/** Where a data run writes its files. */
public interface CachedOutput {
    void writeIfNeeded(Path path, byte[] data) throws IOException;
}

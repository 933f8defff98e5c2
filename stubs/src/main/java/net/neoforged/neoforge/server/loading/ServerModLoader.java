// Stand-in for net.neoforged.neoforge.server.loading.ServerModLoader (NeoForge): only what the mod calls.
package net.neoforged.neoforge.server.loading;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Loads the mods on a dedicated server. */
public final class ServerModLoader {
    private ServerModLoader() {
    }

    public static void load(boolean dataRun) {
        ModLoader.load(Dist.DEDICATED_SERVER);
    }
}

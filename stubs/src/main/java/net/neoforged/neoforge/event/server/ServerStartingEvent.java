// Stand-in for net.neoforged.neoforge.event.server.ServerStartingEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted once the levels are loaded, before the first tick. */
public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}

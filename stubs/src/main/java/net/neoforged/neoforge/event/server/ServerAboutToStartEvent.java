// Stand-in for net.neoforged.neoforge.event.server.ServerAboutToStartEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted before the server loads its levels. */
public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(MinecraftServer server) {
        super(server);
    }
}

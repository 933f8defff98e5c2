// Stand-in for net.minecraft.server.ServerAdvancementManager (Minecraft): only what the mod calls.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server's advancements, from the data packs; one whose parent is not loaded is left out, as in the game. */
public class ServerAdvancementManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerAdvancementManager.class);
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager(RegistryAccess registries) {
        // The advancements are read once, from the advancement registry, when the manager is
        // built. The game's manager instead reloads them from the data packs on every resource
        // reload.
        Map<Identifier, Advancement> pending = new TreeMap<>();
        registries.lookupOrThrow(Registries.ADVANCEMENT).listElements().forEach(entry -> pending.put(entry.key().identifier(), entry.value()));
        for (boolean added = true; added; ) {
            added = false;
            for (var entry : Map.copyOf(pending).entrySet())
                if (entry.getValue().parent().map(advancements::containsKey).orElse(true)) {
                    advancements.put(entry.getKey(), new AdvancementHolder(entry.getKey(), entry.getValue()));
                    pending.remove(entry.getKey());
                    added = true;
                }
        }
        if (!pending.isEmpty()) LOGGER.warn("Couldn't load advancements whose parent is missing: {}", pending.keySet());
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}

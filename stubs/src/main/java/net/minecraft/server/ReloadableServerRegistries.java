// Stand-in for net.minecraft.server.ReloadableServerRegistries (Minecraft): only what the mod calls.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

/** The registries the data packs fill (here read for loot tables). */
public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public record Holder(RegistryAccess registries) {
        /** The loaded table, or the empty table when none has the id. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return registries.lookupOrThrow(Registries.LOOT_TABLE).get(key).map(net.minecraft.core.Holder::value).orElse(LootTable.EMPTY);
        }
    }
}

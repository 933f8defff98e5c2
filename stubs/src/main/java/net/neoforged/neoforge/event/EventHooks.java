// Stand-in for net.neoforged.neoforge.event.EventHooks (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

/** NeoForge's hooks into the game. */
public final class EventHooks {
    private EventHooks() {
    }

    /** Lets listeners change or replace a loaded loot table; null when one cancels it. */
    public static LootTable loadLootTable(HolderGetter.Provider registries, Identifier name, LootTable table) {
        LootTableLoadEvent event = new LootTableLoadEvent(registries, name, table);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return null;
        return event.getTable();
    }
}

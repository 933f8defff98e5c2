// Stand-in for net.neoforged.neoforge.event.LootTableLoadEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted for each loot table as data loads. */
public class LootTableLoadEvent extends Event implements ICancellableEvent {
    private LootTable table;

    public LootTableLoadEvent(HolderGetter.Provider registries, Identifier name, LootTable table) {
        this.table = table;
    }

    public LootTable getTable() {
        return table;
    }
}

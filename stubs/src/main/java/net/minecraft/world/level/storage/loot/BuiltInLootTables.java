// Stand-in for net.minecraft.world.level.storage.loot.BuiltInLootTables (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of built-in loot tables. */
public final class BuiltInLootTables {
    public static final ResourceKey<LootTable> FISHING = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("gameplay/fishing"));

    private BuiltInLootTables() {
    }

    /** The vanilla tables the stand-in knows, as the vanilla data pack would provide them. */
    public static java.util.Map<ResourceKey<LootTable>, LootTable> vanillaTables() {
        java.util.Map<ResourceKey<LootTable>, LootTable> tables = new java.util.LinkedHashMap<>();
        // Here fishing rolls once and picks cod or salmon with equal odds. The game's fishing
        // table instead chooses among weighted fish, junk and treasure sub-tables, and the game's
        // cod and salmon drop tables also include a chance of bone meal.
        tables.put(FISHING, single(net.minecraft.world.item.Items.COD, net.minecraft.world.item.Items.SALMON));
        net.minecraft.world.entity.EntityTypes.COD.getDefaultLootTable().ifPresent(key -> tables.put(key, single(net.minecraft.world.item.Items.COD)));
        net.minecraft.world.entity.EntityTypes.SALMON.getDefaultLootTable().ifPresent(key -> tables.put(key, single(net.minecraft.world.item.Items.SALMON)));
        return tables;
    }

    private static LootTable single(net.minecraft.world.item.Item... items) {
        net.minecraft.world.level.storage.loot.LootPool.Builder pool = net.minecraft.world.level.storage.loot.LootPool.lootPool();
        for (net.minecraft.world.item.Item item : items) pool.add(net.minecraft.world.level.storage.loot.entries.LootItem.lootTableItem(item));
        return LootTable.lootTable().withPool(pool).build();
    }
}

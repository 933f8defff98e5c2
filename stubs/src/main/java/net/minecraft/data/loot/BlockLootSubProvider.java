// Stand-in for net.minecraft.data.loot.BlockLootSubProvider (Minecraft): only what the mod calls.
package net.minecraft.data.loot;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;

/** Makes block loot tables; every known block must get exactly one. */
public abstract class BlockLootSubProvider implements LootTableSubProvider {
    protected final Set<Item> explosionResistant;
    private final Map<ResourceKey<LootTable>, LootTable.Builder> map = new LinkedHashMap<>();

    /**
     * The enabledFeatures and registries arguments are ignored in this stub; the game's class
     * keeps them, and its table check skips blocks whose features are disabled.
     */
    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, LootTableSubProvider.Context registries) {
        this.explosionResistant = explosionResistant;
    }

    protected abstract void generate();

    protected Iterable<Block> getKnownBlocks() {
        return BuiltInRegistries.BLOCK;
    }

    protected static ResourceKey<LootTable> lootTableKey(Block block) {
        return ResourceKey.create(Registries.LOOT_TABLE, BuiltInRegistries.BLOCK.getKey(block).withPrefix("blocks/"));
    }

    protected void add(Block block, LootTable.Builder table) {
        map.put(lootTableKey(block), table);
    }

    public void dropSelf(Block block) {
        add(block, createSingleItemTable(block));
    }

    /** One roll of the item; unless the item is explosion resistant, it may be lost to an explosion. */
    public LootTable.Builder createSingleItemTable(ItemLike item) {
        LootPool.Builder pool = LootPool.lootPool().add(LootItem.lootTableItem(item));
        if (!explosionResistant.contains(item.asItem())) pool.when(ExplosionCondition.survivesExplosion());
        return LootTable.lootTable().withPool(pool);
    }

    /** Runs generate(), then checks every known block has a table and no other block does. */
    @Override
    public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
        map.clear();
        generate();
        Set<ResourceKey<LootTable>> expected = new HashSet<>();
        // Unlike the game's loop, which skips feature-disabled blocks and blocks that have no loot
        // table, this stub demands a table for every registered block.
        for (Block block : getKnownBlocks()) {
            ResourceKey<LootTable> key = lootTableKey(block);
            expected.add(key);
            LootTable.Builder table = map.get(key);
            if (table == null) throw new IllegalStateException("Missing loottable '" + key.identifier() + "' for '" + block + "'");
            output.accept(key, table);
        }
        if (!expected.containsAll(map.keySet())) throw new IllegalStateException("Created block loot tables for non-blocks: " + map.keySet());
    }
}

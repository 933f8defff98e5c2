/*
 * Adds a one-roll ancient-fish pool to the builtin cod and salmon entity loot tables.
 * modifyLootTables must run first to set the registered flag. Until then, modifyBuiltin leaves
 * every table untouched. The drop chances are read from the config each time a matching table is
 * passed in.
 */
package net.obvinex.cozysimprovedcats.util;

import java.util.Optional;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;

public class ModLootTableModifiers {
    /**
     * Set once by modifyLootTables and never cleared. It gates modifyBuiltin.
     */
    private static boolean registered;

    /**
     * The default loot table is an Optional. If it is empty, the filter below never matches and no
     * pool is added.
     */
    private static final Optional<ResourceKey<LootTable>> SALMON_LOOT_TABLE_KEY = EntityTypes.SALMON.getDefaultLootTable();
    private static final Optional<ResourceKey<LootTable>> COD_LOOT_TABLE_KEY = EntityTypes.COD.getDefaultLootTable();

    public static ResourceKey<LootTable> WITCHLING_GIFT_LOOT =
            ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(
                    "cozys-improved-cats", "gameplay/witchling_gift"));

    public static void modifyLootTables() {
        // Repeat calls return here, so the debug message is logged at most once.
        if (registered) return;
        if (ModConfig.INSTANCE.debug.debugLoggingEnabled) {
            CozysImprovedCats.LOGGER.info("Modifying vanilla loot tables...");
        }

        registered = true;
    }

    // Adds the ancient-fish drop pools to the builtin cod and salmon loot tables.
    public static void modifyBuiltin(ResourceKey<LootTable> id, LootTable table, boolean builtin) {
        // Tables arriving with builtin false are skipped, as are all tables before registration.
        if (!registered || !builtin) return;
        // filter(id::equals) keeps the key only when it is present and equal to id, so isPresent
        // is true only for the cod table.
        if (COD_LOOT_TABLE_KEY.filter(id::equals).isPresent()) {
            table.addPool(ancientFishDropPool(ModItems.ANCIENT_COD,
                    ModConfig.INSTANCE.ancientFish.ancientCodDropChance).build());
        }
        if (SALMON_LOOT_TABLE_KEY.filter(id::equals).isPresent()) {
            table.addPool(ancientFishDropPool(ModItems.ANCIENT_SALMON,
                    ModConfig.INSTANCE.ancientFish.ancientSalmonDropChance).build());
        }
    }

    /** One roll that drops the item with the given chance. */
    private static LootPool.Builder ancientFishDropPool(Item item, float chance) {
        // There is a single constant roll, and the chance condition gates the whole pool. For
        // example, a chance of 0.05 yields one ancient fish in about 1 of 20 evaluations of the
        // table, and none otherwise.
        return LootPool.lootPool()
                .setRolls(Holder.direct(new ConstantValue(1)))
                .when(LootItemRandomChanceCondition.randomChance(chance))
                .add(LootItem.lootTableItem(item));
    }
}

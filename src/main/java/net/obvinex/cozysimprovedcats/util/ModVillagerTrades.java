package net.obvinex.cozysimprovedcats.util;

import java.util.ArrayList;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.TradeCost;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;

/**
 * Adds Ancient Cod / Ancient Salmon offers to the Fisherman villager's trade candidates at the
 * configured level.
 */
public final class ModVillagerTrades {
    /** Fisherman level whose trade set receives the ancient-fish candidates. */
    private static int fishermanLevel;
    /**
     * Until init runs, fishermanLevel is 0, so only a level-0 fisherman would match.
     */
    private static boolean initialized = false;

    private ModVillagerTrades() {
    }

    /**
     * Reads the fisherman level from the config once.
     */
    public static void init() {
        // The first call wins; later config changes to the level are not picked up.
        if (initialized) return;
        fishermanLevel = ModConfig.INSTANCE.trading.fishermanLevelForTrade;
        initialized = true;
    }

    /**
     * Appends the two ancient-fish candidates to the fisherman's level-{@link #fishermanLevel} trade
     * set. A no-op for every other villager, trade set, and level.
     */
    public static HolderSet<VillagerTrade> addCandidates(Villager villager, ResourceKey<TradeSet> key, HolderSet<VillagerTrade> original) {
        VillagerData data = villager.getVillagerData();
        // Both profession and level must match before any trade is added.
        if (!data.profession().is(VillagerProfession.FISHERMAN) || data.level() != fishermanLevel) return original;
        // Only the trade set this profession uses at this level, so other sets asked for with the
        // same villager are left alone.
        if (!key.equals(data.profession().value().getTrades(data.level()))) return original;

        // Build a new set instead of modifying the original.
        ArrayList<Holder<VillagerTrade>> trades = new ArrayList<>(original.size() + 2);
        original.forEach(trades::add);
        ModConfig.TradingConfig trading = ModConfig.INSTANCE.trading;
        // Costs, counts and uses are read on every call, unlike the level, so they follow the
        // current config.
        trades.add(Holder.direct(createTrade(ModItems.ANCIENT_COD, trading.ancientCodEmeraldCost, trading.ancientCodTradeReceive, trading.maxTradeUsesAncientCod, trading.xpForTrade, trading.priceMultiplierForTradeFluctuation)));
        trades.add(Holder.direct(createTrade(ModItems.ANCIENT_SALMON, trading.ancientSalmonEmeraldCost, trading.ancientSalmonTradeReceive, trading.maxTradeUsesAncientSalmon, trading.xpForTrade, trading.priceMultiplierForTradeFluctuation)));
        return HolderSet.direct(trades);
    }

    /** Emeralds for fish. */
    private static VillagerTrade createTrade(Item fish, int price, int count, int maxTrades, int xp, float multiplier) {
        // The player pays price emeralds and receives count fish.
        return VillagerTrade.builder(new TradeCost(Items.EMERALD, price), new ItemStackTemplate(fish, count), maxTrades, xp, multiplier)
                .build();
    }

}

// Stand-in for net.minecraft.world.entity.npc.villager.VillagerProfession (Minecraft): only what the mod calls.
package net.minecraft.world.entity.npc.villager;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.TradeSets;

/** A villager job and the trade set it offers at each level. */
public record VillagerProfession(String name, Map<Integer, ResourceKey<TradeSet>> tradeSetsByLevel) {
    public static final ResourceKey<VillagerProfession> NONE = register("none", Map.of());
    public static final ResourceKey<VillagerProfession> FISHERMAN = register("fisherman", TradeSets.FISHERMAN);

    public ResourceKey<TradeSet> getTrades(int level) {
        return tradeSetsByLevel.get(level);
    }

    private static ResourceKey<VillagerProfession> register(String name, Map<Integer, ResourceKey<TradeSet>> trades) {
        ResourceKey<VillagerProfession> key = ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, key, new VillagerProfession(name, trades));
        return key;
    }
}

// Stand-in for net.minecraft.world.item.trading.TradeSets (Minecraft): only what the mod calls.
package net.minecraft.world.item.trading;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keys of the vanilla trade sets the stand-in knows (the fisherman's levels; their trades are data the stand-in lacks). */
public final class TradeSets {
    public static final Map<Integer, ResourceKey<TradeSet>> FISHERMAN = levels("fisherman");

    private TradeSets() {
    }

    private static Map<Integer, ResourceKey<TradeSet>> levels(String profession) {
        Map<Integer, ResourceKey<TradeSet>> keys = new HashMap<>();
        for (int level = 1; level <= 5; level++)
            keys.put(level, ResourceKey.create(Registries.TRADE_SET, Identifier.withDefaultNamespace(profession + "/level_" + level)));
        return Map.copyOf(keys);
    }

    public static void bootstrap(Registry<TradeSet> registry) {
        FISHERMAN.values().forEach(key -> registry.register(key, new TradeSet(HolderSet.direct(java.util.List.of()), 2)));
    }
}

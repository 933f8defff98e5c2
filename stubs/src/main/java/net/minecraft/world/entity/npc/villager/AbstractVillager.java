// Stand-in for net.minecraft.world.entity.npc.villager.AbstractVillager (Minecraft): only what the mod calls.
package net.minecraft.world.entity.npc.villager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.Level;

/** A mob that trades. */
public abstract class AbstractVillager extends AgeableMob {
    protected MerchantOffers offers;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public MerchantOffers getOffers() {
        // On a client level this stub returns an empty offer list that is never filled, where the
        // game throws an IllegalStateException.
        if (offers == null) {
            offers = new MerchantOffers();
            if (level() instanceof ServerLevel server) updateTrades(server);
        }
        return offers;
    }

    protected abstract void updateTrades(ServerLevel level);

    /** Adds up to the set's amount of distinct trades, picked at random from its candidates. */
    protected void addOffersFromTradeSet(ServerLevel level, MerchantOffers offers, ResourceKey<TradeSet> key) {
        TradeSet set = key == null ? null : level.registryAccess().lookupOrThrow(Registries.TRADE_SET).getValue(key);
        if (set == null) return;
        int available = set.trades().size();
        List<Holder<VillagerTrade>> pool = new ArrayList<>();
        set.trades().forEach(pool::add);
        for (int picked = 0; picked < Math.min(set.amount(), available) && !pool.isEmpty(); picked++) {
            VillagerTrade trade = pool.remove(random.nextInt(pool.size())).value();
            offers.add(trade.getOffer());
        }
    }
}

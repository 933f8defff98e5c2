// Stand-in for net.minecraft.world.entity.npc.villager.Villager (Minecraft): only what the mod calls.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The villager: a profession and level decide its trades. */
public class Villager extends AbstractVillager {
    private VillagerData villagerData;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        villagerData = new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.NONE), 1);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData data) {
        // Only stores the data here; the game also drops the cached offers when the profession
        // changes.
        villagerData = data;
    }

    @Override
    protected void updateTrades(ServerLevel level) {
        addOffersFromTradeSet(level, offers, villagerData.profession().value().getTrades(villagerData.level()));
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }
}

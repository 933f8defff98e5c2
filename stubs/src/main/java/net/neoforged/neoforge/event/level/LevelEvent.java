// Stand-in for net.neoforged.neoforge.event.level.LevelEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** An event about a level. */
public abstract class LevelEvent extends Event {
    private final LevelAccessor level;

    protected LevelEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    /** Posted when a level is loaded. */
    public static class Load extends LevelEvent {
        public Load(LevelAccessor level) {
            super(level);
        }
    }

    /** Posted when a level is unloaded. */
    public static class Unload extends LevelEvent {
        public Unload(LevelAccessor level) {
            super(level);
        }
    }

    /** Posted when natural spawning picks the mobs that may spawn at a position; listeners edit the list. */
    public static class PotentialSpawns extends LevelEvent implements ICancellableEvent {
        private final MobCategory mobCategory;
        private final BlockPos pos;
        private final List<Weighted<MobSpawnSettings.SpawnerData>> list;

        public PotentialSpawns(LevelAccessor level, MobCategory category, BlockPos pos, WeightedList<MobSpawnSettings.SpawnerData> oldList) {
            super(level);
            this.mobCategory = category;
            this.pos = pos;
            this.list = new ArrayList<>(oldList.unwrap());
        }

        public MobCategory getMobCategory() {
            return mobCategory;
        }

        public BlockPos getPos() {
            return pos;
        }

        public List<Weighted<MobSpawnSettings.SpawnerData>> getSpawnerDataList() {
            return List.copyOf(list);
        }

        public void addSpawnerData(Weighted<MobSpawnSettings.SpawnerData> data) {
            list.add(data);
        }

        public boolean removeSpawnerData(Weighted<MobSpawnSettings.SpawnerData> data) {
            return list.remove(data);
        }
    }
}

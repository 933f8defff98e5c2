// Stand-in for net.minecraft.world.level.chunk.storage.EntityStorage (Minecraft): only what the mod calls.
package net.minecraft.world.level.chunk.storage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.entity.ChunkEntities;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

/** Saves and loads the entities of chunks in the level's entity region files. */
public class EntityStorage {
    private final ServerLevel level;
    private final SimpleRegionStorage simpleRegionStorage;

    public EntityStorage(ServerLevel level, SimpleRegionStorage simpleRegionStorage) {
        this.level = level;
        this.simpleRegionStorage = simpleRegionStorage;
    }

    /** Reads the chunk's document, upgrades it, and makes its entities (not yet added to the level). */
    public CompletableFuture<ChunkEntities<Entity>> loadEntities(ChunkPos pos) {
        return simpleRegionStorage.read(pos).thenApply(stored -> {
            if (stored.isEmpty()) return new ChunkEntities<>(pos, List.of());
            CompoundTag upgraded = simpleRegionStorage.upgradeChunkTag(stored.get(), -1);
            List<Entity> entities = new ArrayList<>();
            for (Tag entry : upgraded.getListOrEmpty("Entities"))
                if (entry instanceof CompoundTag data)
                    EntityType.create(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), data), level,
                            EntitySpawnReason.LOAD).ifPresent(entities::add);
            return new ChunkEntities<>(pos, entities);
        });
    }

    /** Writes the chunk's entities (an empty chunk clears its slot). */
    public void storeEntities(ChunkEntities<Entity> entities) {
        ChunkPos pos = entities.getPos();
        if (entities.isEmpty()) {
            simpleRegionStorage.write(pos, null).join();
            return;
        }
        ListTag list = new ListTag();
        for (Entity entity : entities.getEntities()) {
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
            if (entity.save(output)) list.add(output.buildResult());
        }
        CompoundTag document = new CompoundTag();
        document.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        document.put("Entities", list);
        document.put("Position", new IntArrayTag(new int[] {pos.x(), pos.z()}));
        // Waits for the write with join, so a failed write throws here; the game's storeEntities
        // does not wait on it.
        simpleRegionStorage.write(pos, document).join();
    }

    public void close() {
        simpleRegionStorage.close();
    }
}

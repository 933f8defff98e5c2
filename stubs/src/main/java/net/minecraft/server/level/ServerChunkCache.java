// Stand-in for net.minecraft.server.level.ServerChunkCache (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The loaded chunks of a server level. Chunks load when something asks for them (a block set, an
 * entity added, a ticket); tickets are kept per chunk with their types. A chunk saved before loads from its
 * region file. The level unloads chunks no player sees and no ticket holds.
 */
public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();
    private final Map<Long, List<TicketType>> tickets = new HashMap<>();
    private final ChunkGenerator generator = new ChunkGenerator(Identifier.withDefaultNamespace("flat"));

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(ChunkPos.pack(x, z));
    }

    /**
     * The chunk, loading it when it is not loaded yet: its saved blocks and block entities are set (a chunk never saved
     * gets its floor laid), then its stored entities join the level.
     */
    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = loaded.get(ChunkPos.pack(x, z));
        if (chunk == null) {
            chunk = new LevelChunk(level, new ChunkPos(x, z));
            loaded.put(chunk.getPos().pack(), chunk);
            if (!level.loadChunk(chunk.getPos())) generator.generate(level, chunk.getPos());
            level.loadEntities(chunk.getPos());
        }
        return chunk;
    }

    public boolean hasChunk(int x, int z) {
        return loaded.containsKey(ChunkPos.pack(x, z));
    }

    /** Saves the chunk and its entities to their region files, removes the entities, and drops the chunk. */
    public LevelChunk unload(int x, int z) {
        LevelChunk chunk = loaded.get(ChunkPos.pack(x, z));
        if (chunk != null) {
            level.storeChunk(chunk.getPos());
            level.storeEntities(chunk.getPos(), true);
            loaded.remove(chunk.getPos().pack());
        }
        return chunk;
    }

    public java.util.Collection<LevelChunk> getLoadedChunks() {
        return java.util.List.copyOf(loaded.values());
    }

    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        ChunkPos.rangeClosed(pos, radius).forEach(chunk -> {
            tickets.computeIfAbsent(chunk.pack(), key -> new ArrayList<>()).add(type);
            getChunk(chunk.x(), chunk.z());
        });
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        ChunkPos.rangeClosed(pos, radius).forEach(chunk -> tickets.computeIfPresent(chunk.pack(), (key, held) -> {
            held.remove(type);
            return held.isEmpty() ? null : held;
        }));
    }

    public int getTicketCount(ChunkPos pos) {
        return tickets.getOrDefault(pos.pack(), List.of()).size();
    }

    /** Whether a ticket that lets entities tick holds the chunk. */
    public boolean isSimulated(ChunkPos pos) {
        return tickets.getOrDefault(pos.pack(), List.of()).stream().anyMatch(TicketType::doesSimulate);
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }
}

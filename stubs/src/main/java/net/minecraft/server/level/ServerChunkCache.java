// Stand-in for net.minecraft.server.level.ServerChunkCache (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * The loaded chunks of a server level. Chunks load when something asks for them (a block set, an
 * entity added, a ticket); tickets count holders per chunk. A chunk saved before loads from its region file.
 */
public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();
    private final Map<Long, Integer> tickets = new HashMap<>();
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
            tickets.merge(chunk.pack(), 1, Integer::sum);
            getChunk(chunk.x(), chunk.z());
        });
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        ChunkPos.rangeClosed(pos, radius).forEach(chunk -> tickets.computeIfPresent(chunk.pack(), (key, count) -> count > 1 ? count - 1 : null));
    }

    public int getTicketCount(ChunkPos pos) {
        return tickets.getOrDefault(pos.pack(), 0);
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }
}

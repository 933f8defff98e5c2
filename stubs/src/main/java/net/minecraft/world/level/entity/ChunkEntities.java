// Stand-in for net.minecraft.world.level.entity.ChunkEntities (Minecraft): only what the mod calls.
package net.minecraft.world.level.entity;

import java.util.List;

/** The entities stored in one chunk. */
public class ChunkEntities<T> {
    private final net.minecraft.world.level.ChunkPos pos;
    private final List<T> entities;

    public ChunkEntities(net.minecraft.world.level.ChunkPos pos, List<T> entities) {
        this.pos = pos;
        this.entities = List.copyOf(entities);
    }

    public net.minecraft.world.level.ChunkPos getPos() {
        return pos;
    }

    public boolean isEmpty() {
        return entities.isEmpty();
    }

    public List<T> getEntities() {
        return entities;
    }
}

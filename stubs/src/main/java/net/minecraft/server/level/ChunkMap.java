// Stand-in for net.minecraft.server.level.ChunkMap (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.storage.SimpleRegionStorage;

/** A level's chunk storage: chunks read from the dimension's region files, upgraded to the current format. */
public class ChunkMap extends SimpleRegionStorage {
    ChunkMap(Path folder) {
        super(folder, DataFixTypes.CHUNK);
    }

    /** The chunk's saved document, upgraded; empty when the chunk was never saved. */
    Optional<CompoundTag> readChunk(ChunkPos pos) {
        return read(pos).join().map(this::upgradeChunkTag);
    }

    private CompoundTag upgradeChunkTag(CompoundTag tag) {
        return upgradeChunkTag(tag, -1);
    }

    public static CompoundTag getChunkDataFixContextTag(ResourceKey<Level> dimension, Optional<Identifier> generator) {
        CompoundTag context = new CompoundTag();
        context.putString("dimension", dimension.identifier().toString());
        generator.ifPresent(id -> context.putString("generator", id.toString()));
        return context;
    }
}

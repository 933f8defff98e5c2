// Stand-in for net.minecraft.server.level.ChunkMap (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** Chunk loading and saving; here only the data-fixing context it builds. */
public final class ChunkMap {
    private ChunkMap() {
    }

    public static CompoundTag getChunkDataFixContextTag(ResourceKey<Level> dimension, Optional<Identifier> generator) {
        CompoundTag context = new CompoundTag();
        context.putString("dimension", dimension.identifier().toString());
        generator.ifPresent(id -> context.putString("generator", id.toString()));
        return context;
    }
}

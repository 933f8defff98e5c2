// Stand-in for net.minecraft.world.level.chunk.ChunkGenerator (Minecraft): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** Makes terrain; the stand-in's worlds are flat and empty: a stone floor whose top is at {@link #FLOOR_Y}. */
public class ChunkGenerator {
    public static final int FLOOR_Y = -61;
    private final Identifier type;

    public ChunkGenerator(Identifier type) {
        this.type = type;
    }

    /** The generator type's id as data fixers want it. */
    public Optional<Identifier> getTypeNameForDataFixer() {
        return Optional.of(type);
    }

    /** Lays the floor of a chunk that loads. */
    public void generate(Level level, ChunkPos pos) {
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                for (int y = level.getMinY(); y <= FLOOR_Y; y++)
                    level.setBlock(new BlockPos(pos.getMinBlockX() + x, y, pos.getMinBlockZ() + z), Blocks.STONE.defaultBlockState(), 2);
    }
}

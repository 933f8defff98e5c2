// Stand-in for net.minecraft.world.level.chunk.ChunkGenerator (Minecraft): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Makes terrain; the stand-in's worlds are flat and empty: a floor whose top is at {@link #FLOOR_Y}. */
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

    /** Lays the floor of a chunk that loads: netherrack in the Nether, end stone in the End, stone elsewhere. */
    public void generate(Level level, ChunkPos pos) {
        BlockState floor = (level.dimension().equals(Level.NETHER) ? Blocks.NETHERRACK : level.dimension().equals(Level.END) ? Blocks.END_STONE : Blocks.STONE)
                .defaultBlockState();
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
                for (int y = level.getMinY(); y <= FLOOR_Y; y++)
                    level.setBlock(new BlockPos(pos.getMinBlockX() + x, y, pos.getMinBlockZ() + z), floor, 2);
    }
}

// Stand-in for net.minecraft.world.level.chunk.ChunkGenerator (Minecraft): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Makes terrain; the stand-in's worlds are flat and empty. */
public class ChunkGenerator {
    private final Identifier type;

    public ChunkGenerator(Identifier type) {
        this.type = type;
    }

    /** The generator type's id as data fixers want it. */
    public Optional<Identifier> getTypeNameForDataFixer() {
        return Optional.of(type);
    }
}

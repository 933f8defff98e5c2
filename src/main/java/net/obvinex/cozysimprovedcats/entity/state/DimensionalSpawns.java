/*
 * Decides whether an improved cat may spawn at a position. originAt classifies a position as
 * Nether, End or ordinary from the dimension, biome tags and, in the End, distance from the
 * origin. validPosition adds loaded-chunk, fluid, supporting-block and collision checks to that
 * classification, and canSpawn gates both on the config switch and an acceptance roll for each
 * origin.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class DimensionalSpawns {
    /**
     * Tag keys resolve in the mod's namespace through id(), so tag data, not code, sets which
     * biomes and blocks count.
     */
    public static final TagKey<Biome> NETHER_HABITATS = biome("nether_cat_habitats");
    public static final TagKey<Biome> END_HABITATS = biome("end_cat_habitats");
    public static final TagKey<Block> NETHER_SUPPORT = block("nether_cat_support");
    public static final TagKey<Block> END_SUPPORT = block("end_cat_support");

    private DimensionalSpawns() {
    }

    private static TagKey<Biome> biome(String path) {
        return TagKey.create(Registries.BIOME, id(path));
    }

    private static TagKey<Block> block(String path) {
        return TagKey.create(Registries.BLOCK, id(path));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("cozys-improved-cats", path);
    }

    /**
     * A position that fails both branches is ordinary, and that includes every position in any
     * other dimension.
     */
    public static CatOrigin originAt(ServerLevelAccessor world, BlockPos position) {
        ServerLevel level = world.getLevel();
        if (level.dimension().equals(Level.NETHER)
                && world.getBiome(position).is(NETHER_HABITATS)) {
            return CatOrigin.NETHER;
        }
        // End cats only appear more than 1024 blocks from the world origin
        if (level.dimension().equals(Level.END)
                && (long) position.getX() * position.getX()
                        + (long) position.getZ() * position.getZ() > 1048576L
                && world.getBiome(position).is(END_HABITATS)) {
            return CatOrigin.END;
        }
        return CatOrigin.ORDINARY;
    }

    public static boolean validPosition(ImprovedCatEntity cat, ServerLevelAccessor world) {
        BlockPos position = cat.blockPosition();
        AABB box = cat.getBoundingBox();
        // Shifting right by 4 turns a block coordinate into its chunk coordinate, and it floors
        // negatives too, so a box from x = -0.3 to 0.3 spans chunks -1 and 0. If any such chunk is
        // not loaded, the position fails before any block, fluid or collision read.
        for (int chunkX = Mth.floor(box.minX) >> 4; chunkX <= Mth.floor(box.maxX) >> 4; chunkX++) {
            for (int chunkZ = Mth.floor(box.minZ) >> 4; chunkZ <= Mth.floor(box.maxZ) >> 4; chunkZ++) {
                if (world.getLevel().getChunkSource().getChunkNow(chunkX, chunkZ) == null) {
                    return false;
                }
            }
        }
        CatOrigin origin = originAt(world, position);
        // An ordinary origin fails, as does fluid at the feet or head block, so only Nether or End
        // positions reach the support check.
        if (origin == CatOrigin.ORDINARY
                || !world.getFluidState(position).isEmpty()
                || !world.getFluidState(position.above()).isEmpty()) {
            return false;
        }
        BlockState foundation = world.getBlockState(position.below());
        return foundation.is(origin == CatOrigin.NETHER ? NETHER_SUPPORT : END_SUPPORT)
                && foundation.isFaceSturdy(world, position.below(), Direction.UP)
                && world.getLevel().noCollision(cat, cat.getBoundingBox());
    }

    public static boolean canSpawn(ImprovedCatEntity cat, ServerLevelAccessor world, RandomSource random) {
        ModConfig.DimensionalCatsConfig config = ModConfig.INSTANCE.dimensionalCats;
        if (!config.spawningEnabled || !validPosition(cat, world)) {
            return false;
        }
        // validPosition has already excluded ordinary origins, so any origin that is not End here
        // is Nether.
        float chance = originAt(world, cat.blockPosition()) == CatOrigin.END
                ? config.endSpawnAcceptanceChance
                : config.netherSpawnAcceptanceChance;
        // A chance of 1 or more accepts without drawing a random number, while 0, negatives and
        // NaN reject. Otherwise nextFloat in [0, 1) accepts with that probability, so 0.25 accepts
        // about one time in four.
        return chance >= 1.0F || chance > 0.0F && random.nextFloat() < chance;
    }
}

// Stand-in for net.minecraft.world.level.NaturalSpawner (Minecraft): only what the mod calls.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Natural spawning of creatures (the only spawns the stand-in's biomes list), as the game's spawn cycle does it: every
 * 400 ticks each loaded chunk near a player, while the level holds fewer than 10 creatures, tries one group at a random
 * column of the chunk, on the surface. The mob comes from the biome's spawns as NeoForge's PotentialSpawns listeners
 * leave them; each member, within 5 blocks of the group's start and more than 24 blocks from every player, must pass
 * its type's placement and spawn rules and its own before it is prepared and added.
 */
public final class NaturalSpawner {
    public static final int SPAWN_INTERVAL = 400;
    private static final int CREATURE_CAP = 10;

    private NaturalSpawner() {
    }

    public static void spawnForChunk(ServerLevel level, ChunkPos chunk) {
        int creatures = 0;
        for (Entity entity : level.getAllEntities()) if (entity.getType().getCategory() == MobCategory.CREATURE) creatures++;
        if (creatures >= CREATURE_CAP) return;
        RandomSource random = level.getRandom();
        BlockPos start = surface(level, chunk.getMinBlockX() + random.nextInt(16), chunk.getMinBlockZ() + random.nextInt(16));
        WeightedList<MobSpawnSettings.SpawnerData> spawns = EventHooks.getPotentialSpawns(level, MobCategory.CREATURE, start,
                level.getBiome(start).value().getMobSettings().getMobs(MobCategory.CREATURE));
        Optional<MobSpawnSettings.SpawnerData> picked = spawns.getRandom(random);
        if (picked.isEmpty()) return;
        EntityType<?> type = picked.get().type();
        for (int member = picked.get().count().sample(random); member > 0; member--) {
            BlockPos pos = surface(level, start.getX() + random.nextInt(6) - random.nextInt(6), start.getZ() + random.nextInt(6) - random.nextInt(6));
            if (!level.getChunkSource().hasChunk(pos.getX() >> 4, pos.getZ() >> 4)
                    || level.players().stream().anyMatch(player -> player.distanceToSqr(Vec3.atCenterOf(pos)) <= 24.0 * 24.0)
                    || !SpawnPlacements.getPlacementType(type).isSpawnPositionOk(level, pos, type)
                    || !SpawnPlacements.checkSpawnRules(type, level, EntitySpawnReason.NATURAL, pos, random)) continue;
            Entity entity = type.create(level, EntitySpawnReason.NATURAL);
            if (!(entity instanceof Mob mob)) continue;
            mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
            if (!mob.checkSpawnRules(level, EntitySpawnReason.NATURAL)) continue;
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.NATURAL, null);
            level.addFreshEntity(mob);
        }
    }

    /** The lowest free block above the column's highest block with collision. */
    private static BlockPos surface(ServerLevel level, int x, int z) {
        for (int y = level.getMaxY(); y > level.getMinY(); y--)
            if (!level.getBlockState(new BlockPos(x, y - 1, z)).getCollisionShape(level, new BlockPos(x, y - 1, z)).isEmpty())
                return new BlockPos(x, y, z);
        return new BlockPos(x, level.getMinY(), z);
    }
}

// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft): only what the mod calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.PriorityQueue;
import java.util.concurrent.CompletionException;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.storage.EntityStorage;
import net.minecraft.world.level.chunk.storage.SerializableChunkData;
import net.minecraft.world.level.chunk.storage.SimpleRegionStorage;
import net.minecraft.world.level.entity.ChunkEntities;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A server level: loaded chunks, saved data, chunks (blocks, block entities) and entity chunks in the dimension's folder, scheduled
 * block ticks, and a tick that loads the chunks around players and runs block ticks and entities.
 * Particles sent are recorded.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerLevel.class);
    /** How far around a player chunks load, in chunks. */
    public static final int VIEW_DISTANCE = 2;
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final EntityStorage entityStorage;
    private final ChunkMap chunkStorage;
    private final WorldBorder worldBorder = new WorldBorder();
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>(Comparator.comparingLong(ScheduledTick::dueTime));
    private final List<SentParticles> sentParticles = new ArrayList<>();
    /** The chunks players saw at the start of this tick. */
    private final java.util.Set<Long> seen = new java.util.HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dimensionFolder) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dimensionFolder.resolve("data"), server.registryAccess());
        this.entityStorage = new EntityStorage(this, new SimpleRegionStorage(dimensionFolder.resolve("entities"), DataFixTypes.ENTITY_CHUNK));
        this.chunkStorage = new ChunkMap(dimensionFolder.resolve("region"));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        chunkSource.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        List<AABB> before = getBlockState(pos).getCollisionShape(this, pos).toAabbs();
        if (!super.setBlock(pos, state, flags)) return false;
        // A block update whose collision changed: mobs walking a path near it plan it again.
        if ((flags & 2) != 0 && !before.equals(state.getCollisionShape(this, pos).toAabbs()))
            for (Entity entity : getAllEntities())
                if (entity instanceof Mob mob && mob.getNavigation().shouldRecomputePath(pos)) mob.getNavigation().recomputePath();
        return true;
    }

    /** Adds an entity to its (now loaded) chunk, unless a NeoForge listener cancels the join. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || getEntity(entity.getUUID()) != null) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        chunkSource.getChunk(entity.blockPosition().getX() >> 4, entity.blockPosition().getZ() >> 4);
        return super.addFreshEntity(entity);
    }

    @Override
    public void onEntityRemoved(Entity entity, Entity.RemovalReason reason) {
        boolean present = getEntity(entity.getId()) == entity;
        super.onEntityRemoved(entity, reason);
        if (present) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** Entities tick in the chunks players see and in those a ticket that simulates holds. */
    public boolean isPositionEntityTicking(BlockPos pos) {
        ChunkPos chunk = ChunkPos.containing(pos);
        return seen.contains(chunk.pack()) || chunkSource.isSimulated(chunk);
    }

    public boolean areEntitiesLoaded(long chunkPos) {
        ChunkPos pos = ChunkPos.unpack(chunkPos);
        return chunkSource.hasChunk(pos.x(), pos.z());
    }

    public boolean areEntitiesActuallyLoadedAndTicking(ChunkPos pos) {
        return chunkSource.hasChunk(pos.x(), pos.z());
    }

    /** Loads the chunks around the centre so their entities are present. */
    public void waitForEntities(ChunkPos center, int radius) {
        ChunkPos.rangeClosed(center, radius).forEach(pos -> chunkSource.getChunk(pos.x(), pos.z()));
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist,
            double zDist, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, xDist, yDist, zDist, speed));
        return players().size();
    }

    public List<SentParticles> sentParticles() {
        return sentParticles;
    }

    /** Steps along the ray in small increments until a block's collision shape is hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double length = from.distanceTo(to);
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        for (int step = 0; step <= steps; step++) {
            Vec3 point = from.add(to.subtract(from).scale((double) step / steps));
            BlockPos pos = BlockPos.containing(point);
            for (AABB shape : getBlockState(pos).getCollisionShape(this, pos).toAabbs())
                if (shape.move(pos.getX(), pos.getY(), pos.getZ()).contains(point)) return new BlockHitResult(point, Direction.UP, pos, false);
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    /**
     * One game tick: the chunks around players load, those no player sees and no ticket holds unload (their entities
     * saved); time, due block ticks, then the entities in ticking chunks.
     */
    public void tick() {
        seen.clear();
        for (ServerPlayer player : players())
            ChunkPos.rangeClosed(player.chunkPosition(), VIEW_DISTANCE).forEach(pos -> {
                seen.add(pos.pack());
                chunkSource.getChunk(pos.x(), pos.z());
            });
        for (var chunk : chunkSource.getLoadedChunks())
            if (!seen.contains(chunk.getPos().pack()) && chunkSource.getTicketCount(chunk.getPos()) == 0)
                chunkSource.unload(chunk.getPos().x(), chunk.getPos().z());
        gameTime++;
        dayTime++;
        if (gameTime % NaturalSpawner.SPAWN_INTERVAL == 0) {
            Set<ChunkPos> nearPlayers = new LinkedHashSet<>();
            for (ServerPlayer player : players()) ChunkPos.rangeClosed(player.chunkPosition(), 8).filter(pos -> chunkSource.hasChunk(pos.x(), pos.z()))
                    .forEach(nearPlayers::add);
            nearPlayers.forEach(pos -> NaturalSpawner.spawnForChunk(this, pos));
        }
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().dueTime() <= gameTime) {
            ScheduledTick due = scheduledTicks.poll();
            BlockState state = getBlockState(due.pos());
            if (state.is(due.block())) state.tick(this, due.pos(), random);
        }
        for (Entity entity : getAllEntities())
            if (!entity.isRemoved() && !entity.isPassenger() && isPositionEntityTicking(entity.blockPosition())) entity.tick();
    }

    /**
     * Sets the blocks and block entities saved for a chunk that just loaded; false when the chunk was never saved or,
     * as in the game, could not be read (the failure is logged and the chunk is made anew).
     */
    boolean loadChunk(ChunkPos pos) {
        try {
            java.util.Optional<net.minecraft.nbt.CompoundTag> stored = chunkStorage.readChunk(pos);
            stored.ifPresent(chunk -> SerializableChunkData.read(this, pos, chunk));
            return stored.isPresent();
        } catch (RuntimeException exception) {
            LOGGER.error("Failed to load chunk {} in {}", pos, this, exception);
            return false;
        }
    }

    /** Writes a chunk's blocks and block entities. */
    void storeChunk(ChunkPos pos) {
        chunkStorage.write(pos, SerializableChunkData.write(this, pos)).join();
    }

    /** Adds the entities stored for a chunk that just loaded; a chunk whose entities cannot be read stays empty. */
    void loadEntities(ChunkPos pos) {
        try {
            entityStorage.loadEntities(pos).join().getEntities().forEach(this::addFreshEntity);
        } catch (CompletionException exception) {
            LOGGER.error("Failed to load the entities of chunk {} in {}", pos, this, exception.getCause());
        }
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** Writes the entities standing in a chunk; when unloading, they leave the level. */
    void storeEntities(ChunkPos pos, boolean unload) {
        List<Entity> inChunk = new ArrayList<>();
        for (Entity entity : getAllEntities())
            if (entity.chunkPosition().equals(pos) && !(entity instanceof ServerPlayer) && entity.shouldBeSaved()) inChunk.add(entity);
        entityStorage.storeEntities(new ChunkEntities<>(pos, inChunk));
        if (unload) inChunk.forEach(entity -> entity.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK));
    }

    /** Saves every loaded chunk (blocks and block entities, then entities) and the dirty saved data. */
    public void save() {
        chunkSource.getLoadedChunks().forEach(chunk -> {
            storeChunk(chunk.getPos());
            storeEntities(chunk.getPos(), false);
        });
        dataStorage.saveAndJoin();
    }

    /** The server stops: the entities unload (they leave the level), what that changed is saved, the files close. */
    public void close() {
        for (Entity entity : getAllEntities()) if (!(entity instanceof ServerPlayer)) entity.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        dataStorage.saveAndJoin();
        entityStorage.close();
        chunkStorage.close();
    }

    private record ScheduledTick(BlockPos pos, Block block, long dueTime) {
    }

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist,
            double zDist, double speed) {
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }
}

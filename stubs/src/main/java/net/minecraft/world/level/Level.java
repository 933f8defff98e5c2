// Stand-in for net.minecraft.world.level.Level (Minecraft): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A world: block states and block entities by position, entities by id and UUID, time. Sounds and
 * entity events are recorded, not played or sent.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = Codec.STRING.comapFlatMap(text -> {
        Identifier id = Identifier.tryParse(text);
        return id == null ? com.mojang.serialization.DataResult.error(() -> "Not a valid dimension id: " + text)
                : com.mojang.serialization.DataResult.success(ResourceKey.create(Registries.DIMENSION, id));
    }, key -> key.identifier().toString());

    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    public final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<AddedParticle> addedParticles = new ArrayList<>();
    private final List<EntityEvent> entityEvents = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.isClientSide = isClientSide;
        this.damageSources = new DamageSources(registryAccess);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public Difficulty getDifficulty() {
        // With no server this stub reports NORMAL, whereas the game's Level reads the difficulty
        // from its level data.
        return getServer() == null ? Difficulty.NORMAL : getServer().getDifficulty();
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Only the difficulty goes in here, whereas the game's instance also grows with the time
        // of day, the chunk's inhabited time and the moon phase.
        return new DifficultyInstance(getDifficulty());
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Day from sunrise (0) to dusk (12000); the rest is night. */
    public boolean isBrightOutside() {
        // Only the clock counts, in every dimension: day time 30000 leaves 6000, so it is bright.
        // The game judges by how dark the sky is, which rain also deepens.
        return Math.floorMod(dayTime, 24000L) < 12000L;
    }

    public boolean isDarkOutside() {
        return !isBrightOutside();
    }

    @Override
    public int getMinY() {
        // The build limits are fixed for every dimension in this stub, whereas the game takes them
        // from the dimension type.
        return -64;
    }

    @Override
    public int getMaxY() {
        return 319;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // There is one fixed biome per dimension whatever the position, whereas the game reads the
        // biome stored in the chunk.
        ResourceKey<Biome> biome = dimension == NETHER ? Biomes.NETHER_WASTES : dimension == END ? Biomes.THE_END : Biomes.PLAINS;
        return registryAccess.lookupOrThrow(Registries.BIOME).getOrThrow(biome);
    }

    // Blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Any unset position, even one outside the build limits, reads as plain air here, whereas
        // the game gives void air outside them.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Sets a block. When the block type changes, the old block entity runs its removal side effects
     * and is removed; a new entity block gets a fresh block entity.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are never read: there are no neighbour or shape updates, no onPlace or
        // onRemove calls and nothing is sent to clients, unlike in the game.
        if (!isInWorldBounds(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        boolean blockChanged = old.getBlock() != state.getBlock();
        if (blockChanged && old.hasBlockEntity() && !isClientSide) {
            BlockEntity existing = getBlockEntity(pos);
            if (existing != null) existing.preRemoveSideEffects(pos, old);
        }
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        onBlockChanged(pos);
        // The chunk drops the old block entity itself, not through removeBlockEntity.
        if (blockChanged && old.hasBlockEntity()) {
            BlockEntity removed = blockEntities.remove(pos);
            if (removed != null) removed.setRemoved();
        }
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity present = blockEntities.get(pos);
            if (present == null) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            } else {
                present.setBlockState(state);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // The moving flag is ignored. Where a fluid is present, the same state is set again, so
        // false comes back, whereas the game places the fluid's own block there.
        return setBlock(pos, getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : getBlockState(pos), 3);
    }

    protected void onBlockChanged(BlockPos pos) {
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity entity = blockEntities.get(pos);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity previous = blockEntities.put(pos, blockEntity);
        if (previous != null && previous != blockEntity) previous.setRemoved();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    public List<BlockEntity> getBlockEntities() {
        return List.copyOf(blockEntities.values());
    }

    public boolean canSeeSky(BlockPos pos) {
        // Any non-air block above hides the sky here, glass included, whereas the game checks for
        // full sky light at the position.
        for (int y = pos.getY() + 1; y <= getMaxY(); y++)
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    /** No block collision shape overlaps the box (entities are not obstacles here). */
    public boolean noCollision(Entity entity, AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7)))
            for (AABB shape : getBlockState(pos).getCollisionShape(this, pos).toAabbs())
                if (shape.move(pos.getX(), pos.getY(), pos.getZ()).intersects(box)) return false;
        return true;
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }

    // Entities

    /** Adds an entity; false if it is removed or its UUID is already present. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entitiesByUuid.containsKey(entity.getUUID())) return false;
        entity.setLevel(this);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Called when an entity is removed: it leaves the lookups. */
    public void onEntityRemoved(Entity entity, Entity.RemovalReason reason) {
        if (entitiesById.get(entity.getId()) != entity) return;
        entitiesById.remove(entity.getId());
        entitiesByUuid.remove(entity.getUUID());
    }

    public Entity getEntity(int id) {
        return entitiesById.get(id);
    }

    public Entity getEntity(UUID uuid) {
        return entitiesByUuid.get(uuid);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entitiesById.values());
    }

    public List<? extends Player> players() {
        return entitiesById.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entitiesById.values())
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) found.add(entity);
        return found;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        getEntities(test, box, filter, found, Integer.MAX_VALUE);
        return found;
    }

    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter,
            List<? super T> output, int maxResults) {
        for (Entity entity : List.copyOf(entitiesById.values())) {
            T cast = test.tryCast(entity);
            if (cast != null && entity.getBoundingBox().intersects(box) && filter.test(cast)) {
                output.add(cast);
                if (output.size() >= maxResults) return;
            }
        }
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return getEntities(EntityTypeTest.forClass(type), box, filter);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // This keeps only living entities, spectators included, whereas the game's default filter
        // drops spectators and keeps dead entities.
        return getEntitiesOfClass(type, box, Entity::isAlive);
    }

    // Effects (recorded)

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playedSounds.add(new PlayedSound(x, y, z, sound, source, volume, pitch));
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        addedParticles.add(new AddedParticle(type, x, y, z, xSpeed, ySpeed, zSpeed));
    }

    public List<AddedParticle> addedParticles() {
        return addedParticles;
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
        entityEvents.add(new EntityEvent(entity, event));
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public List<EntityEvent> entityEvents() {
        return entityEvents;
    }

    public record PlayedSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record EntityEvent(Entity entity, byte event) {
    }

    public record AddedParticle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }
}

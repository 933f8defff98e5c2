// Stand-in for net.minecraft.world.entity.Entity (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

/** Anything in a level: position, motion, box, id and UUID, synched data, name, fire, removal, saving. */
public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final Codec<List<Double>> DOUBLES = Codec.DOUBLE.listOf();
    /** Synched, as the game's shared flags are, so the client sees it. */
    private static final EntityDataAccessor<Boolean> DATA_INVISIBLE = SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private AABB bb;
    protected boolean onGround;
    public int tickCount;
    public double fallDistance;
    protected boolean wasTouchingWater;
    private boolean inLava;
    private int remainingFireTicks;
    private Component customName;
    private boolean customNameVisible;
    private boolean glowingTag;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    public boolean noPhysics;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = Mth.createInsecureUUID(random);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_INVISIBLE, false);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RandomSource getRandom() {
        return random;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getY(double fraction) {
        return position.y + getBbHeight() * fraction;
    }

    public double getZ() {
        return position.z;
    }

    /** A random x within the given fraction of the width around the centre. */
    public double getRandomX(double scale) {
        return position.x + (2.0 * random.nextDouble() - 1.0) * getBbWidth() * scale;
    }

    public double getRandomY() {
        return getY(random.nextDouble());
    }

    public double getRandomZ(double scale) {
        return position.z + (2.0 * random.nextDouble() - 1.0) * getBbWidth() * scale;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public ChunkPos chunkPosition() {
        return ChunkPos.containing(blockPosition);
    }

    public float getBbWidth() {
        return type.getWidth() * getScale();
    }

    public float getBbHeight() {
        return type.getHeight() * getScale();
    }

    public float getScale() {
        return 1.0F;
    }

    /**
     * Always 0.85 of the height here; the game uses the eye height each entity type declares.
     */
    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        double half = getBbWidth() / 2.0;
        bb = new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public void setPos(Vec3 position) {
        setPos(position.x, position.y, position.z);
    }

    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void snapTo(Vec3 position) {
        setPos(position);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    public void copyPosition(Entity entity) {
        snapTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /** The unit vector the entity looks along, from its pitch and yaw. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored here; the game interpolates pitch and yaw between the last and
        // current tick when it is below 1.
        float pitch = getXRot() * ((float) Math.PI / 180F);
        float yaw = -getYRot() * ((float) Math.PI / 180F);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public boolean onGround() {
        return onGround;
    }

    /** Moves by the given offset, stopping on top of a block with collision below. */
    public void move(Vec3 offset) {
        // Only landing when falling is handled here; the game's move also collides sideways and
        // upward and steps up blocks.
        if (noPhysics) {
            setPos(position.add(offset));
            return;
        }
        Vec3 target = position.add(offset);
        // Falling, the first block with collision between the feet and the target carries the entity.
        double top = Double.NEGATIVE_INFINITY;
        for (int y = Math.max(Mth.floor(position.y - 1.0E-4), Mth.floor(target.y - 1.0E-4)); top == Double.NEGATIVE_INFINITY
                && y >= Mth.floor(target.y - 1.0E-4); y--) {
            BlockPos below = BlockPos.containing(target.x, y, target.z);
            top = y + level.getBlockState(below).getCollisionShape(level, below).toAabbs().stream()
                    .mapToDouble(box -> box.maxY).max().orElse(Double.NEGATIVE_INFINITY);
        }
        onGround = offset.y <= 0 && target.y <= top && position.y >= top - 1.0;
        if (onGround) {
            target = new Vec3(target.x, top, target.z);
            if (fallDistance > 0 && this instanceof LivingEntity && level instanceof ServerLevel)
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0;
            deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
        } else if (offset.y < 0) {
            fallDistance -= offset.y;
        }
        setPos(target);
    }

    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isInLava() {
        return inLava;
    }

    public boolean isInLiquid() {
        return isInWater() || isInLava();
    }

    protected void updateFluidState() {
        // Only the fluid in the feet's block counts here; the game checks all fluid the bounding
        // box overlaps.
        wasTouchingWater = level.getFluidState(blockPosition).is(FluidTags.WATER);
        inLava = level.getFluidState(blockPosition).is(FluidTags.LAVA);
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, Mth.floor(seconds * 20.0F));
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(Component name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public boolean shouldShowName() {
        return isCustomNameVisible() && hasCustomName();
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    /**
     * Plain copy here; the game's display name also takes team formatting, a hover event and the
     * UUID as insertion.
     */
    public Component getDisplayName() {
        return getName().copy();
    }

    public boolean hasGlowingTag() {
        return glowingTag;
    }

    public void setGlowingTag(boolean glowing) {
        glowingTag = glowing;
    }

    public boolean isCurrentlyGlowing() {
        return glowingTag;
    }

    public boolean isInvisible() {
        return entityData.get(DATA_INVISIBLE);
    }

    public void setInvisible(boolean invisible) {
        entityData.set(DATA_INVISIBLE, invisible);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound) {
        playSound(sound, 1.0F, 1.0F);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    /**
     * Only the out-of-world key bypasses invulnerability here; the game also lets its bypass tag
     * and creative players through and spares fall-immune types from fall damage.
     */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved() || invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD)
                || source.is(DamageTypeTags.IS_FIRE) && fireImmune();
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    public void onBelowWorld() {
        discard();
    }

    /** Marks the entity removed; the level drops it from its lookups. */
    public void setRemoved(RemovalReason reason) {
        // Here a second call does nothing and the entity always leaves its vehicle; the game runs
        // its callbacks on every call and leaves the vehicle only for reasons that destroy the
        // entity.
        if (removalReason != null) return;
        removalReason = reason;
        stopRiding();
        getPassengers().forEach(Entity::stopRiding);
        level.onEntityRemoved(this, reason);
    }

    public boolean shouldBeSaved() {
        // Riding is not considered here; the game also refuses to save a passenger, and a vehicle
        // whose one passenger is a player.
        return removalReason == null || removalReason.shouldSave();
    }

    /** NeoForge's per-entity compound that mods may write to; saved under "NeoForgeData". */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        tickCount++;
        updateFluidState();
        if (remainingFireTicks > 0) {
            if (fireImmune() || isInWater()) remainingFireTicks = 0;
            else {
                // Burning in lava still takes this 1-point hit every 20 ticks here; the game skips
                // it while the entity is in lava.
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel server)
                    hurtServer(server, damageSources().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (isInLava() && level instanceof ServerLevel server && !fireImmune()) {
            igniteForSeconds(15.0F);
            hurtServer(server, damageSources().lava(), 4.0F);
        }
        if (getY() < level.getMinY() - 64) onBelowWorld();
    }

    public String getEncodeId() {
        // Always the registry key here; the game returns null for types that cannot be saved, so
        // save writes nothing for them.
        return EntityType.getKey(type).toString();
    }

    /** Saves with the type id, as chunks store entities. */
    public boolean save(ValueOutput output) {
        if (isRemoved() && !removalReason.shouldSave()) return false;
        output.putString("id", getEncodeId());
        saveWithoutId(output);
        return true;
    }

    public void saveWithoutId(ValueOutput output) {
        // Only these fields are written; the game also saves air, portal cooldown, silence,
        // no-gravity, scoreboard tags, frozen ticks and riding passengers.
        output.store("Pos", DOUBLES, List.of(getX(), getY(), getZ()));
        output.store("Motion", DOUBLES, List.of(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        output.store("Rotation", Codec.FLOAT.listOf(), List.of(yRot, xRot));
        output.putDouble("fall_distance", fallDistance);
        output.putInt("Fire", remainingFireTicks);
        output.putBoolean("OnGround", onGround);
        output.putBoolean("Invulnerable", invulnerable);
        output.store("UUID", UUIDUtil.CODEC, uuid);
        output.storeNullable("CustomName", ComponentSerialization.CODEC, customName);
        if (customNameVisible) output.putBoolean("CustomNameVisible", true);
        if (glowingTag) output.putBoolean("Glowing", true);
        if (persistentData != null) output.store("NeoForgeData", CompoundTag.CODEC, persistentData.copy());
        if (hasSerializableAttachments()) serializeAttachments(output.child("neoforge:attachments"));
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        // Positions are taken as read; the game rejects non-finite ones with an exception and sets
        // to zero any motion component whose size is above 10.
        List<Double> pos = input.read("Pos", DOUBLES).filter(list -> list.size() == 3).orElse(List.of(0.0, 0.0, 0.0));
        List<Double> motion = input.read("Motion", DOUBLES).filter(list -> list.size() == 3).orElse(List.of(0.0, 0.0, 0.0));
        List<Float> rotation = input.read("Rotation", Codec.FLOAT.listOf()).filter(list -> list.size() == 2).orElse(List.of(0.0F, 0.0F));
        setDeltaMovement(motion.get(0), motion.get(1), motion.get(2));
        snapTo(pos.get(0), pos.get(1), pos.get(2), rotation.get(0), rotation.get(1));
        fallDistance = input.getDoubleOr("fall_distance", 0.0);
        remainingFireTicks = input.getIntOr("Fire", 0);
        onGround = input.getBooleanOr("OnGround", false);
        invulnerable = input.getBooleanOr("Invulnerable", false);
        input.read("UUID", UUIDUtil.CODEC).ifPresent(read -> uuid = read);
        customName = input.read("CustomName", ComponentSerialization.CODEC).orElse(null);
        customNameVisible = input.getBooleanOr("CustomNameVisible", false);
        glowingTag = input.getBooleanOr("Glowing", false);
        persistentData = input.read("NeoForgeData", CompoundTag.CODEC).orElse(null);
        input.child("neoforge:attachments").ifPresent(this::deserializeAttachments);
        readAdditionalSaveData(input);
    }

    protected abstract void addAdditionalSaveData(ValueOutput output);

    protected abstract void readAdditionalSaveData(ValueInput input);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY()
                + ", z=" + getZ() + "]";
    }

    /** Why an entity left its level, and whether it is saved or destroyed. */
    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }
}

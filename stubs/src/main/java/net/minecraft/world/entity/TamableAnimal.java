// Stand-in for net.minecraft.world.entity.TamableAnimal (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** An animal that can be tamed, owned, ordered to sit, and that follows its owner. */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    protected static final EntityDataAccessor<Byte> DATA_FLAGS_ID = SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.BYTE);
    protected static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> DATA_OWNERUUID_ID =
            SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);
    private boolean orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_FLAGS_ID, (byte) 0);
        builder.define(DATA_OWNERUUID_ID, Optional.empty());
    }

    private boolean flag(int mask) {
        return (entityData.get(DATA_FLAGS_ID) & mask) != 0;
    }

    private void setFlag(int mask, boolean value) {
        byte flags = entityData.get(DATA_FLAGS_ID);
        entityData.set(DATA_FLAGS_ID, (byte) (value ? flags | mask : flags & ~mask));
    }

    public boolean isTame() {
        return flag(4);
    }

    public void setTame(boolean tame, boolean applySideEffects) {
        setFlag(4, tame);
        if (applySideEffects) applyTamingSideEffects();
    }

    protected void applyTamingSideEffects() {
    }

    public void tame(Player player) {
        // The game also fires the tame-animal advancement trigger for a server player here; this
        // stub only sets the tame flag and the owner.
        setTame(true, true);
        setOwner(player);
    }

    public void setInSittingPose(boolean sitting) {
        setFlag(1, sitting);
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return entityData.get(DATA_OWNERUUID_ID).orElse(null);
    }

    public void setOwner(LivingEntity owner) {
        setOwnerReference(owner == null ? null : EntityReference.of(owner));
    }

    public void setOwnerReference(EntityReference<LivingEntity> owner) {
        entityData.set(DATA_OWNERUUID_ID, Optional.ofNullable(owner));
    }

    public boolean isOwnedBy(LivingEntity entity) {
        EntityReference<LivingEntity> owner = getOwnerReference();
        return owner != null && owner.matches(entity);
    }

    public boolean unableToMoveToOwner() {
        return isOrderedToSit() || isPassenger() || isLeashed() || getOwner() != null && getOwner().isSpectator();
    }

    public boolean shouldTryTeleportToOwner() {
        LivingEntity owner = getOwner();
        return owner != null && distanceToSqr(owner) >= 144.0;
    }

    public void tryToTeleportToOwner() {
        LivingEntity owner = getOwner();
        if (owner != null) teleportToAroundBlockPos(owner.blockPosition());
    }

    private void teleportToAroundBlockPos(BlockPos pos) {
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = random.nextIntBetweenInclusive(-3, 3);
            int dz = random.nextIntBetweenInclusive(-3, 3);
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) continue;
            if (maybeTeleportTo(pos.getX() + dx, pos.getY() + random.nextIntBetweenInclusive(-1, 1), pos.getZ() + dz)) return;
        }
    }

    private boolean maybeTeleportTo(int x, int y, int z) {
        if (!canTeleportTo(new BlockPos(x, y, z))) return false;
        snapTo(x + 0.5, y, z + 0.5, getYRot(), getXRot());
        navigation.stop();
        return true;
    }

    /** A spot is fine when it stands on a solid block, is free of liquid, and the mob fits there. */
    private boolean canTeleportTo(BlockPos pos) {
        // This stub only asks for a collision shape below and no fluid, while the game checks the
        // spot's walk path type and also rejects leaves underneath unless the animal can fly to
        // its owner.
        BlockState below = level().getBlockState(pos.below());
        if (below.getCollisionShape(level(), pos.below()).isEmpty() || !level().getFluidState(pos).isEmpty()) return false;
        BlockPos offset = pos.offset(-blockPosition().getX(), -blockPosition().getY(), -blockPosition().getZ());
        return level().noCollision(this, getBoundingBox().move(offset.getX(), offset.getY(), offset.getZ()));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        EntityReference<LivingEntity> owner = getOwnerReference();
        if (owner != null) output.store("Owner", EntityReference.codec(), owner);
        output.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        EntityReference<LivingEntity> owner = input.read("Owner", EntityReference.<LivingEntity>codec()).orElse(null);
        setOwnerReference(owner);
        setTame(owner != null, false);
        orderedToSit = input.getBooleanOr("Sitting", false);
        setInSittingPose(orderedToSit);
    }
}

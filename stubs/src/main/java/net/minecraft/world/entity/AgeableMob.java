// Stand-in for net.minecraft.world.entity.AgeableMob (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A mob with an age: negative while a baby (growing up), positive while it may not breed again. */
public abstract class AgeableMob extends PathfinderMob {
    private static final EntityDataAccessor<Boolean> DATA_BABY_ID = SynchedEntityData.defineId(AgeableMob.class, EntityDataSerializers.BOOLEAN);
    public static final int BABY_START_AGE = -24000;
    protected int age;
    private boolean ageLocked;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner);

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_BABY_ID, false);
    }

    public int getAge() {
        return level().isClientSide() ? (entityData.get(DATA_BABY_ID) ? -1 : 1) : age;
    }

    /**
     * No hook runs on crossing between baby and adult here; the game then calls
     * ageBoundaryReached, and sets the synched flag only on such a crossing.
     */
    public void setAge(int age) {
        this.age = age;
        entityData.set(DATA_BABY_ID, age < 0);
    }

    public void ageUp(int seconds) {
        if (!ageLocked) setAge(Math.min(0, age + seconds * 20));
    }

    @Override
    public boolean isBaby() {
        return getAge() < 0;
    }

    public void setBaby(boolean baby) {
        setAge(baby ? BABY_START_AGE : 0);
    }

    public boolean isAgeLocked() {
        return ageLocked;
    }

    private void setAgeLocked(boolean locked) {
        ageLocked = locked;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (isAlive() && !level().isClientSide() && !ageLocked) {
            if (age < 0) setAge(age + 1);
            else if (age > 0) setAge(age - 1);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("Age", age);
        output.putBoolean("AgeLocked", ageLocked);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        setAge(input.getIntOr("Age", 0));
        ageLocked = input.getBooleanOr("AgeLocked", false);
    }
}

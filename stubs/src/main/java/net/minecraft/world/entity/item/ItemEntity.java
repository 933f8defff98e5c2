// Stand-in for net.minecraft.world.entity.item.ItemEntity (Minecraft): only what the mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** A stack lying in the world: players nearby pick it up once its delay has run out. */
public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM = SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final int LIFETIME = 6000;
    private int age;
    private int pickupDelay;
    private int health = 5;
    private UUID thrower;
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    public ItemStack getItem() {
        return entityData.get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        entityData.set(DATA_ITEM, stack);
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setThrower(Entity entity) {
        thrower = entity == null ? null : entity.getUUID();
    }

    public void setTarget(UUID target) {
        this.target = target;
    }

    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        // Only falling, drag and pickup are simulated here, whereas Minecraft's item also merges
        // with nearby equal stacks and floats in water and lava.
        Vec3 motion = getDeltaMovement();
        if (!onGround()) motion = motion.add(0.0, -0.04, 0.0);
        move(motion);
        setDeltaMovement(motion.multiply(0.98, 0.98, 0.98));
        if (onGround()) setDeltaMovement(getDeltaMovement().multiply(0.7, 0.0, 0.7));
        if (level() instanceof ServerLevel server) {
            for (Player player : server.getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0), Entity::isAlive))
                playerTouch(player);
            if (age != -32768) age++;
            if (!isRemoved() && age >= LIFETIME) discard();
        }
    }

    /** The player picks the stack up when the delay is over and it is meant for them (or anyone). */
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved() || hasPickUpDelay()) return;
        if (target != null && !target.equals(player.getUUID())) return;
        ItemStack stack = getItem();
        int before = stack.getCount();
        // Minecraft also plays the pick-up animation and counts the pickup statistic for the
        // player, but this stub only moves items into the inventory.
        if (player.getInventory().add(stack) || stack.getCount() < before) {
            if (stack.isEmpty()) discard();
            else setItem(stack);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike Minecraft, the stack's own damage resistance is not checked, so fire and
        // explosions hurt every item alike here.
        if (isInvulnerableTo(level, source)) return false;
        health -= (int) amount;
        if (health <= 0) discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Health", health);
        output.putInt("Age", age);
        output.putInt("PickupDelay", pickupDelay);
        output.storeNullable("Thrower", UUIDUtil.CODEC, thrower);
        output.storeNullable("Owner", UUIDUtil.CODEC, target);
        if (!getItem().isEmpty()) output.store("Item", ItemStack.CODEC, getItem());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getIntOr("Health", 5);
        age = input.getIntOr("Age", 0);
        pickupDelay = input.getIntOr("PickupDelay", 0);
        thrower = input.read("Thrower", UUIDUtil.CODEC).orElse(null);
        target = input.read("Owner", UUIDUtil.CODEC).orElse(null);
        setItem(input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY));
        if (getItem().isEmpty()) discard();
    }
}

// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/** An entity with health, attributes, effects, equipment and death. */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final EntityEquipment equipment = new EntityEquipment();
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int invulnerableTime;
    protected float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Optional<BlockPos> sleepingPos = Optional.empty();
    private Pose pose = Pose.STANDING;
    private float speed;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier((EntityType<? extends LivingEntity>) type));
        this.health = getMaxHealth();
    }

    /**
     * Minecraft's living attributes also include gravity, safe fall distance, fall damage
     * multiplier, armour toughness, step height and others; this stub has only these four.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    /**
     * Left empty in this stub, so health, pose and the other living state are plain fields and are
     * not synced to clients as Minecraft's synched data is.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<net.minecraft.world.entity.ai.attributes.Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) setHealth(getHealth() + amount);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean isBaby() {
        return false;
    }

    /**
     * Always false in this stub, while Minecraft reads the entity's shared fall-flying flag.
     */
    public boolean isFallFlying() {
        return false;
    }

    /**
     * The value is ignored in this stub, unlike Minecraft's LivingEntity, which stores the head
     * rotation.
     */
    public void setYHeadRot(float yHeadRot) {
    }

    // Effects

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /**
     * Unlike Minecraft, there is no canBeAffected check that would turn an effect away, and no
     * effect-added or effect-updated callbacks run.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        if (current == null) {
            activeEffects.put(effect.getEffect(), new MobEffectInstance(effect.getEffect(), effect.getDuration(),
                    effect.getAmplifier(), effect.isAmbient(), effect.isVisible(), effect.showIcon()));
            return true;
        }
        return current.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return List.copyOf(activeEffects.values());
    }

    /**
     * Only regeneration has an effect here, and its interval is counted on tickCount; in Minecraft
     * each effect ticks itself, and regeneration times its healing on the effect's remaining
     * duration.
     */
    protected void tickEffects() {
        activeEffects.values().removeIf(effect -> !effect.tick());
        MobEffectInstance regeneration = activeEffects.get(MobEffects.REGENERATION);
        if (regeneration != null) {
            int interval = 50 >> regeneration.getAmplifier();
            if (interval <= 0 || tickCount % interval == 0) heal(1.0F);
        }
    }

    // Equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.set(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    private InteractionHand usedHand;
    private int useItemRemaining;

    /** Starts using (eating) the item in the hand; it finishes after the item's use duration. */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || usedHand != null) return;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    protected void updateUsingItem() {
        if (usedHand == null || --useItemRemaining > 0) return;
        InteractionHand hand = usedHand;
        usedHand = null;
        ItemStack stack = getItemInHand(hand);
        setItemInHand(hand, stack.getItem().finishUsingItem(stack, level(), this));
    }

    // Sleep

    public boolean isSleeping() {
        return sleepingPos.isPresent();
    }

    public void startSleeping(BlockPos pos) {
        sleepingPos = Optional.of(pos);
        setPose(Pose.SLEEPING);
    }

    public void stopSleeping() {
        sleepingPos = Optional.empty();
        setPose(Pose.STANDING);
    }

    // Damage and death

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = tickCount;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
            actuallyHurt(level, source, amount);
        }
        lastHurt = Math.max(lastHurt, amount);
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Resistance takes a fifth off per level; the rest comes off health. */
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null) amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        setHealth(getHealth() - amount);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) {
        if (hasEffect(MobEffects.SLOW_FALLING)) return false;
        // The safe distance is a fixed 3 blocks, where Minecraft reads the safe fall distance and
        // fall damage multiplier attributes.
        int damage = (int) Math.ceil((fallDistance - 3.0) * damageMultiplier);
        if (damage <= 0 || !(level() instanceof ServerLevel server)) return false;
        hurtServer(server, source, damage);
        return true;
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE);
    }

    @Override
    public void onBelowWorld() {
        if (level() instanceof ServerLevel server) hurtServer(server, damageSources().fellOutOfWorld(), 4.0F);
    }

    /** Marks the entity dead, settles the killing blow, and tells watchers (event 3). */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (isSleeping()) stopSleeping();
        dead = true;
        handleKillingBlow();
        if (level() instanceof ServerLevel server) {
            dropFromLootTable(server, source);
            server.broadcastEntityEvent(this, (byte) 3);
        }
        setPose(Pose.DYING);
    }

    /** What follows a killing blow: the dead entity drops what it carries. */
    protected void handleKillingBlow() {
        if (!(level() instanceof ServerLevel server)) return;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = equipment.get(slot);
            if (!stack.isEmpty() && shouldDropEquipment(slot)) {
                equipment.set(slot, ItemStack.EMPTY);
                server.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(server, getX(), getY(), getZ(), stack));
            }
        }
    }

    /** The type's loot table, rolled for this entity where it died; each stack drops there. */
    protected void dropFromLootTable(ServerLevel level, DamageSource source) {
        getType().getDefaultLootTable().ifPresent(key -> level.getServer().reloadableRegistries().getLootTable(key)
                .getRandomItems(new LootContext(level, Map.of(LootContextParams.THIS_ENTITY, this, LootContextParams.ORIGIN, position(),
                        LootContextParams.DAMAGE_SOURCE, source), key.identifier()))
                .forEach(stack -> level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), stack))));
    }

    protected boolean shouldDropEquipment(EquipmentSlot slot) {
        return true;
    }

    /**
     * Minecraft removes the entity only on the server and first broadcasts a death-animation
     * event; this stub removes it on either side.
     */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) aiStep();
        updateUsingItem();
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        tickEffects();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0 && --invulnerableTime <= 10) lastHurt = 0;
        if (isDeadOrDying()) tickDeath();
    }

    /** Thinks (on the server, unless the AI is off) and then moves. */
    public void aiStep() {
        if (isDeadOrDying()) return;
        if (!level().isClientSide() && !isImmobile()) serverAiStep();
        travel();
    }

    protected boolean isImmobile() {
        return isDeadOrDying() || isSleeping();
    }

    protected void serverAiStep() {
    }

    /** Falls under gravity unless on the ground, then moves by the current motion. */
    protected void travel() {
        Vec3 motion = getDeltaMovement();
        if (!onGround()) motion = motion.add(0.0, -0.08, 0.0);
        setDeltaMovement(motion);
        move(motion);
        setDeltaMovement(getDeltaMovement().multiply(0.6, 0.98, 0.6));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
        output.putInt("DeathTime", deathTime);
        output.store("attributes", net.minecraft.world.entity.ai.attributes.AttributeInstance.Packed.LIST_CODEC, attributes.pack());
        if (!equipment.isEmpty()) output.store("equipment", EntityEquipment.CODEC, equipment);
        sleepingPos.ifPresent(pos -> output.store("sleeping_pos", BlockPos.CODEC, pos));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.read("attributes", net.minecraft.world.entity.ai.attributes.AttributeInstance.Packed.LIST_CODEC).ifPresent(attributes::apply);
        setHealth(input.getFloatOr("Health", getMaxHealth()));
        deathTime = input.getIntOr("DeathTime", 0);
        equipment.setAll(input.read("equipment", EntityEquipment.CODEC).orElseGet(EntityEquipment::new));
        sleepingPos = input.read("sleeping_pos", BlockPos.CODEC);
    }
}

// Stand-in for net.minecraft.world.entity.animal.feline.Cat (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal.feline;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** The vanilla cat: coat and voice variants, collar colour, lying down, taming with fish. */
public class Cat extends TamableAnimal {
    private static final EntityDataAccessor<Holder<CatVariant>> DATA_VARIANT_ID = SynchedEntityData.defineId(Cat.class, EntityDataSerializers.CAT_VARIANT);
    private static final EntityDataAccessor<Holder<CatSoundVariant>> DATA_SOUND_VARIANT_ID = SynchedEntityData.defineId(Cat.class, EntityDataSerializers.CAT_SOUND_VARIANT);
    private static final EntityDataAccessor<Boolean> IS_LYING = SynchedEntityData.defineId(Cat.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> DATA_COLLAR_COLOR = SynchedEntityData.defineId(Cat.class, EntityDataSerializers.INT);
    private TemptGoal temptGoal;

    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createAnimalAttributes().add(Attributes.MAX_HEALTH, 10.0).add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 3.0);
    }

    /**
     * Minecraft's cat registers more goals, among them floating, lying on the owner's bed, sitting
     * on blocks, attacking, strolling and hunting, but this stub registers only these five.
     */
    @Override
    protected void registerGoals() {
        temptGoal = new TemptGoal(this, 0.6, this::isFood, true);
        goalSelector.addGoal(1, new PanicGoal(this, 1.5));
        goalSelector.addGoal(2, new SitWhenOrderedToGoal(this));
        goalSelector.addGoal(4, temptGoal);
        goalSelector.addGoal(7, new FollowOwnerGoal(this, 1.0, 10.0F, 5.0F));
        goalSelector.addGoal(10, new BreedGoal(this, 0.8));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VARIANT_ID, defaultHolder(Registries.CAT_VARIANT, CatVariants.BLACK));
        builder.define(DATA_SOUND_VARIANT_ID, defaultHolder(Registries.CAT_SOUND_VARIANT, CatSoundVariants.CLASSIC));
        builder.define(IS_LYING, false);
        builder.define(DATA_COLLAR_COLOR, DyeColor.RED.getId());
    }

    private <T> Holder<T> defaultHolder(net.minecraft.resources.ResourceKey<Registry<T>> registry, net.minecraft.resources.ResourceKey<T> key) {
        return registryAccess().lookupOrThrow(registry).getOrThrow(key);
    }

    /** The coat, as a renderer shows it. */
    public CatVariant getVariantForRendering() {
        return getVariant().value();
    }

    private Holder<CatVariant> getVariant() {
        return entityData.get(DATA_VARIANT_ID);
    }

    private void setVariant(Holder<CatVariant> variant) {
        entityData.set(DATA_VARIANT_ID, variant);
    }

    private Holder<CatSoundVariant> getSoundVariant() {
        return entityData.get(DATA_SOUND_VARIANT_ID);
    }

    private void setSoundVariant(Holder<CatSoundVariant> variant) {
        entityData.set(DATA_SOUND_VARIANT_ID, variant);
    }

    private CatSoundVariant.CatSoundSet getSoundSet() {
        return isBaby() ? getSoundVariant().value().babySounds() : getSoundVariant().value().adultSounds();
    }

    public DyeColor getCollarColor() {
        return DyeColor.byId(entityData.get(DATA_COLLAR_COLOR));
    }

    private void setCollarColor(DyeColor color) {
        entityData.set(DATA_COLLAR_COLOR, color.getId());
    }

    public boolean isLying() {
        return entityData.get(IS_LYING);
    }

    public void setLying(boolean lying) {
        entityData.set(IS_LYING, lying);
    }

    public void playEatingSound() {
        playSound(getSoundSet().eatSound().value(), 1.0F, 1.0F);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.COD) || stack.is(Items.SALMON);
    }

    @Override
    public void setTame(boolean tame, boolean applySideEffects) {
        super.setTame(tame, applySideEffects);
        reassessTameGoals();
    }

    /**
     * Empty in this stub, whereas in Minecraft it makes untamed cats avoid players and removes
     * that goal once they are tamed.
     */
    protected void reassessTameGoals() {
    }

    /** Picks a random coat for a freshly spawned cat. */
    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
            SpawnGroupData groupData) {
        // Picks uniformly among all registered coats, unlike Minecraft, which weighs each coat's
        // spawn conditions, such as the all-black coat in a swamp hut.
        List<Holder.Reference<CatVariant>> variants = registryAccess().lookupOrThrow(Registries.CAT_VARIANT).listElements().toList();
        if (!variants.isEmpty()) setVariant(variants.get(random.nextInt(variants.size())));
        return super.finalizeSpawn(level, difficulty, reason, groupData);
    }

    @Override
    public Cat getBreedOffspring(ServerLevel level, AgeableMob partner) {
        Cat child = EntityTypes.CAT.create(level, EntitySpawnReason.BREEDING);
        if (child != null && partner instanceof Cat other) {
            child.setVariant(random.nextBoolean() ? getVariant() : other.getVariant());
            child.setSoundVariant(random.nextBoolean() ? getSoundVariant() : other.getSoundVariant());
            if (isTame()) {
                child.setOwnerReference(getOwnerReference());
                child.setTame(true, true);
                child.setCollarColor(random.nextBoolean() ? getCollarColor() : other.getCollarColor());
            }
        }
        return child;
    }

    /** Owners recolour the collar with dye, heal with fish, or toggle sitting; strays may be tamed with fish. */
    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Unlike Minecraft, where an owner holding dye recolours the collar, this stub has no dye
        // branch, so dye falls through to toggling sit.
        if (isTame()) {
            if (isOwnedBy(player)) {
                if (isFood(stack) && getHealth() < getMaxHealth()) {
                    usePlayerItem(player, hand, stack);
                    playEatingSound();
                    heal(2.0F);
                    return InteractionResult.SUCCESS;
                }
                InteractionResult result = super.mobInteract(player, hand);
                if (!result.consumesAction()) {
                    setOrderedToSit(!isOrderedToSit());
                    return InteractionResult.SUCCESS;
                }
                return result;
            }
        } else if (isFood(stack)) {
            if (!level().isClientSide()) {
                usePlayerItem(player, hand, stack);
                if (random.nextInt(3) == 0) {
                    tame(player);
                    setOrderedToSit(true);
                    level().broadcastEntityEvent(this, (byte) 7);
                } else {
                    level().broadcastEntityEvent(this, (byte) 6);
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        getVariant().unwrapKey().ifPresent(key -> output.putString("variant", key.identifier().toString()));
        getSoundVariant().unwrapKey().ifPresent(key -> output.putString("sound_variant", key.identifier().toString()));
        output.putByte("CollarColor", (byte) getCollarColor().getId());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.getString("variant").map(Identifier::tryParse)
                .flatMap(id -> input.lookup().lookupOrThrow(Registries.CAT_VARIANT).get(
                        net.minecraft.resources.ResourceKey.create(Registries.CAT_VARIANT, id)))
                .ifPresent(this::setVariant);
        input.getString("sound_variant").map(Identifier::tryParse)
                .flatMap(id -> input.lookup().lookupOrThrow(Registries.CAT_SOUND_VARIANT).get(
                        net.minecraft.resources.ResourceKey.create(Registries.CAT_SOUND_VARIANT, id)))
                .ifPresent(this::setSoundVariant);
        setCollarColor(DyeColor.byId(input.getIntOr("CollarColor", DyeColor.RED.getId())));
    }
}

// Stand-in for net.minecraft.world.entity.Mob (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A living entity with AI: goal and target selectors, navigation, look and move controls, a target. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected PathNavigation navigation;
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private Entity leashHolder;
    private DropChances dropChances = DropChances.DEFAULT;
    private final Map<PathType, Float> pathfindingMalus = new EnumMap<>(PathType.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isNoAi() {
        return noAi;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public int getMaxHeadXRot() {
        return 40;
    }

    public int getMaxHeadYRot() {
        return 75;
    }

    public float getPathfindingMalus(PathType type) {
        // A path type with no value set gives 0 here, unlike the game's Mob, which falls back to
        // the path type's own default malus.
        return pathfindingMalus.getOrDefault(type, 0.0F);
    }

    public void setPathfindingMalus(PathType type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances = dropChances.withEquipmentChance(slot, chance);
    }

    public void setGuaranteedDrop(EquipmentSlot slot) {
        dropChances = dropChances.withGuaranteedDrop(slot);
    }

    @Override
    protected boolean shouldDropEquipment(EquipmentSlot slot) {
        return dropChances.byEquipment(slot) > random.nextFloat();
    }

    public ItemStack getBodyArmorItem() {
        return getItemBySlot(EquipmentSlot.BODY);
    }

    /** Shears can take off body armour the mob wears, unless it is leashed or ridden. */
    protected boolean canShearEquipment(Player player) {
        return !isVehicle() && !getBodyArmorItem().isEmpty();
    }

    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) {
        return true;
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason,
            SpawnGroupData groupData) {
        // Only hands back the group data in this stub; the game's Mob also adds a random
        // follow-range bonus modifier and may make the mob left-handed.
        return groupData;
    }

    /** A name tag is used before the mob's own interaction, as the game does. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        // Only a name tag is tried ahead of mobInteract in this stub; the game's Mob also handles
        // a spawn egg at this point.
        if (stack.is(net.minecraft.world.item.Items.NAME_TAG)) {
            InteractionResult named = stack.getItem().interactLivingEntity(stack, player, this, hand);
            if (named.consumesAction()) return named;
        }
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    protected void serverAiStep() {
        // The game's Mob also ticks sensing and the jump control, calls the customServerAiStep
        // hook, and on alternate ticks only updates running goals; this stub runs none of that.
        if (noAi) return;
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (noAi) output.putBoolean("NoAI", true);
        output.putBoolean("PersistenceRequired", persistenceRequired);
        if (!dropChances.equals(DropChances.DEFAULT)) output.store("drop_chances", DropChances.CODEC, dropChances);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        noAi = input.getBooleanOr("NoAI", false);
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
        dropChances = input.read("drop_chances", DropChances.CODEC).orElse(DropChances.DEFAULT);
    }
}

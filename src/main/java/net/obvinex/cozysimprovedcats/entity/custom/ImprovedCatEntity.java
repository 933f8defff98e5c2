/*
 * A vanilla cat subclass that hands most of its behaviour to helper objects for persistence,
 * progression, abilities, care, attack recovery, bowl seeking, fetching, interactions and goals.
 * The class name, gender, owner strings, favourite food, hunger, origin and carried items live in
 * synced entity data, so clients see the same values the server sets. On the server, each tick
 * checks that the data is readable and that restoration maintenance is not blocking, lets revival
 * tickets veto the tick, runs the pre-tick hooks, then the vanilla tick, then care, abilities and
 * origin upkeep. Loading raises a restoring flag so names pass through unchanged, and afterwards
 * lines the cat up with the live configuration. Breeding rolls genetics from both parents to build
 * the kitten.
 */
package net.obvinex.cozysimprovedcats.entity.custom;

import java.util.Objects;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.classes.CatClassType;
import net.obvinex.cozysimprovedcats.classes.CatClasses;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.behavior.CatAbilityController;
import net.obvinex.cozysimprovedcats.entity.behavior.CatAmbientParticles;
import net.obvinex.cozysimprovedcats.entity.behavior.CatAttackRecovery;
import net.obvinex.cozysimprovedcats.entity.behavior.CatBowlSeeking;
import net.obvinex.cozysimprovedcats.entity.behavior.CatCareTicker;
import net.obvinex.cozysimprovedcats.entity.behavior.CatEmoteController;
import net.obvinex.cozysimprovedcats.entity.behavior.CatFeedback;
import net.obvinex.cozysimprovedcats.entity.behavior.CatFetching;
import net.obvinex.cozysimprovedcats.entity.behavior.CatGoalController;
import net.obvinex.cozysimprovedcats.entity.behavior.CatInteractionController;
import net.obvinex.cozysimprovedcats.entity.state.CatFeatureState;
import net.obvinex.cozysimprovedcats.entity.state.CatGenetics;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.obvinex.cozysimprovedcats.entity.state.CatOrigin;
import net.obvinex.cozysimprovedcats.entity.state.CatOriginBenefits;
import net.obvinex.cozysimprovedcats.entity.state.CatOwnership;
import net.obvinex.cozysimprovedcats.entity.state.CatPermissions;
import net.obvinex.cozysimprovedcats.entity.state.CatPersistence;
import net.obvinex.cozysimprovedcats.entity.state.CatProgression;
import net.obvinex.cozysimprovedcats.entity.state.CatRevivalTickets;
import net.obvinex.cozysimprovedcats.entity.state.CollarRevival;
import net.obvinex.cozysimprovedcats.entity.state.DimensionalSpawns;
import net.obvinex.cozysimprovedcats.goals.CatNavigation;
import net.obvinex.cozysimprovedcats.mixin.CatEntityAccessor;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.obvinex.cozysimprovedcats.restoration.PetNameRecovery;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * A cat entity with custom abilities, stats, and behaviors
 * Supports both vanilla breeding mechanics and improved cat-specific features
 */
public class ImprovedCatEntity extends Cat {

	// ---------------------------------------------------------------------
	// Composed subsystems
	// ---------------------------------------------------------------------
	// Keeps the goal selector in line with the configuration.
	private final CatGoalController goalController;

	// ---------------------------------------------------------------------
	// Fields
	// ---------------------------------------------------------------------
	private final CatPersistence persistence = new CatPersistence();
	/**
	 * Affinity, bond, ability and death counters; the getters and setters below all read and write
	 * through this object.
	 */
	private final CatProgression progression = new CatProgression();
	private final CatAbilityController abilities = new CatAbilityController();
	private final CatCareTicker care = new CatCareTicker();
	/**
	 * The supplier reads the target selector's goals each time it is called, not once when this
	 * field is built.
	 */
	private final CatAttackRecovery attackRecovery = new CatAttackRecovery(this,
			() -> targetSelector.getAvailableGoals());
	public CatAttackRecovery attackRecovery() {
		return attackRecovery;
	}
	private final CatBowlSeeking bowlSeeking = new CatBowlSeeking(this);
	public CatBowlSeeking bowlSeeking() {
		return bowlSeeking;
	}
	private final CatFetching fetching = new CatFetching(this);
	public CatFetching fetching() {
		return fetching;
	}
	/**
	 * A copy of the yarn the cat is carrying.
	 */
	public ItemStack carriedYarn() {
		// Returns a copy, so a caller that changes the result cannot alter the synced stack in
		// place without marking it dirty.
		return entityData.get(CARRIED_YARN).copy();
	}

	/**
	 * What the cat holds in its mouth: the yarn, or else the carried reward.
	 */
	public ItemStack mouthItem() {
		ItemStack toy = carriedYarn();
		// Yarn wins over the reward. If the yarn slot is empty and the reward slot holds a fish,
		// this returns a copy of the fish; if both are empty, it returns an empty stack.
		return toy.isEmpty() ? entityData.get(CARRIED_REWARD).copy() : toy;
	}

	public void setCarriedReward(ItemStack stack) {
		// Writes only when the stack really differs, so clients are not sent a resync for an
		// unchanged value. It stores a copy so later changes to the caller's stack stay out of the
		// synced slot.
		if (!ItemStack.matches(entityData.get(CARRIED_REWARD), stack))
			entityData.set(CARRIED_REWARD, stack.copy());
	}

	public void setCarriedYarn(ItemStack stack) {
		if (!ItemStack.matches(entityData.get(CARRIED_YARN), stack))
			entityData.set(CARRIED_YARN, stack.copy());
	}
	/**
	 * True while the cat is burning, while any running goal is a PanicGoal, or for 100 ticks after
	 * a mob hurt it. Hurt at tick 500, it is still interrupted at tick 580 (80 < 100) and free
	 * again at tick 600.
	 */
	public boolean fetchInterrupted() {
		return isOnFire()
				|| goalSelector.getAvailableGoals().stream()
						.anyMatch(g -> g.isRunning() && g.getGoal() instanceof PanicGoal)
				|| (getLastHurtByMob() != null
						&& tickCount - getLastHurtByMobTimestamp() < 100);
	}
	/**
	 * The anonymous MealEffects gives the interaction controller access to this entity's own
	 * item-consuming and eating-sound methods.
	 */
	private final CatInteractionController interactions = new CatInteractionController(this,
			new CatInteractionController.MealEffects() {
				@Override
				public void consume(Player feeder,
						InteractionHand hand,
						ItemStack stack) {
					usePlayerItem(feeder, hand, stack);
				}

				@Override
				public void playEatingSound() {
					ImprovedCatEntity.this.playEatingSound();
				}
			});
	/**
	 * restoringData is true only while load runs. lifecycleProtected is set by protectLifecycle.
	 * deathHandled is set by the killing blow. load clears the last two.
	 */
	private boolean restoringData, lifecycleProtected, deathHandled;
	/**
	 * Built lazily by featureState() or set by restoreFeatureState; null until one of them runs.
	 */
	private CatFeatureState featureState;

	/**
	 * From here until the next load, hasReadableData is false, so ticking, damage, death,
	 * shearing, breeding and goal refreshes are all skipped.
	 */
	public void protectLifecycle() {
		lifecycleProtected = true;
	}

	public void restoreForeignExtensions(CompoundTag data) {
		// Wraps the compound in a ValueInput that throws away any problem reports, then reads the
		// entity's attachments from it.
		deserializeAttachments(TagValueInput.create(ProblemReporter.DISCARDING, registryAccess(), data));
	}

	public CatFeatureState featureState() {
		// On first use, the state is built from the current custom max health and base movement
		// speed; later changes to those do not reach an existing state.
		if (featureState == null)
			featureState = CatFeatureState.initial(getCustomMaxHealth(),
					getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue());
		return featureState;
	}

	public void restoreFeatureState(CatFeatureState state) {
		featureState = Objects.requireNonNull(state);
		// Mirrors the restored hunger into the synced HUNGER value, so getHunger and clients match
		// the new state; a null state is rejected before anything is changed.
		getEntityData().set(HUNGER, (float) state.hunger());
	}
	public float getHunger() {
		return getEntityData().get(HUNGER);
	}

	/**
	 * Plain field, neither synced nor saved by this class itself.
	 */
	private boolean favoriteFoodDiscovered = false;

	// ---------------------------------------------------------------------
	// Synched entity data
	// ---------------------------------------------------------------------
	private static final EntityDataAccessor<String> OWNER_UUID =
			SynchedEntityData.defineId(ImprovedCatEntity.class, EntityDataSerializers.STRING);
	/**
	 * Owner name, owner UUID and favourite food are kept as strings and start as "Unknown" until
	 * set.
	 */
	private static final EntityDataAccessor<String> OWNER_DISPLAY_NAME =
			SynchedEntityData.defineId(ImprovedCatEntity.class, EntityDataSerializers.STRING);
	private static final EntityDataAccessor<String> CAT_CLASS =
			SynchedEntityData.defineId(ImprovedCatEntity.class, EntityDataSerializers.STRING);
	private static final EntityDataAccessor<String> CAT_GENDER =
			SynchedEntityData.defineId(ImprovedCatEntity.class, EntityDataSerializers.STRING);
	private static final EntityDataAccessor<Float> CAT_MAX_HEALTH =
			SynchedEntityData.defineId(ImprovedCatEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<String> FAVORITE_FOOD =
			SynchedEntityData.defineId(ImprovedCatEntity.class, EntityDataSerializers.STRING);
	private static final EntityDataAccessor<Float> HUNGER =
			SynchedEntityData.defineId(ImprovedCatEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<String> ORIGIN =
			SynchedEntityData.defineId(ImprovedCatEntity.class, EntityDataSerializers.STRING);

	public CatOrigin origin() {
		// entityData is null if this is reached before the superclass has built it; ORDINARY
		// stands in until then.
		if (entityData == null)
			return CatOrigin.ORDINARY;
		String value = entityData.get(ORIGIN);
		// A linear scan by serialized name. An unknown or outdated stored string falls back to
		// ORDINARY instead of throwing.
		for (CatOrigin origin : CatOrigin.values())
			if (origin.getSerializedName().equals(value))
				return origin;
		return CatOrigin.ORDINARY;
	}

	public void setOrigin(CatOrigin origin) {
		// Benefits are reconciled at once, so a changed origin takes effect without waiting for
		// the next tick.
		entityData.set(ORIGIN, Objects.requireNonNull(origin).getSerializedName());
		CatOriginBenefits.reconcile(this);
	}

	@Override
	public boolean fireImmune() {
		// && binds tighter than ||, so this is vanilla immunity OR (Nether origin AND the config
		// toggle).
		return super.fireImmune() || origin() == CatOrigin.NETHER && ModConfig.INSTANCE.dimensionalCats.netherFireImmunity;
	}

	@Override
	public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
		// Only fire-tagged damage is blocked by the Nether rule; every other source goes to the
		// vanilla check.
		return origin() == CatOrigin.NETHER && ModConfig.INSTANCE.dimensionalCats.netherFireImmunity && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE) || super.isInvulnerableTo(level, source);
	}
	private static final EntityDataAccessor<ItemStack> CARRIED_YARN = SynchedEntityData
			.defineId(ImprovedCatEntity.class, EntityDataSerializers.ITEM_STACK);
	private static final EntityDataAccessor<ItemStack> CARRIED_REWARD = SynchedEntityData
			.defineId(ImprovedCatEntity.class, EntityDataSerializers.ITEM_STACK);
	/**
	 * Set by requestHomeReconciliation and cleared by the next server tick, which then reconciles
	 * the home once.
	 */
	private boolean homeReconciliationPending;

	// =========================================================================
	// CONSTRUCTION
	// =========================================================================

	public ImprovedCatEntity(EntityType<? extends Cat> entityType, Level world) {
		// The goal controller is built after super returns, so the goal selector already exists;
		// refresh() applies the configured goals straight away.
		super(entityType, world);
		// Hunger defaults to 100 in defineSynchedData.
		// The goal controller recognises valid taming items through this predicate.
		goalController = new CatGoalController(this, goalSelector,
				stack -> CatInteractionController.isValidTameItem(stack.getItem()));
		goalController.refresh();
	}

	public static AttributeSupplier.Builder createAttributes() {
		float vanillaWildMovementSpeed = 0.3f; // Vanilla Minecraft cat wild movement speed
		float vanillaWildAttackDamage = 3.0f;  // Vanilla cat attack damage (wild cats can scratch)
		// Max health is read from the config each time this runs; speed and damage are fixed.
		return Animal.createAnimalAttributes()
				.add(Attributes.MAX_HEALTH, ModConfig.INSTANCE.catStats.wildMaxHealth)
				.add(Attributes.MOVEMENT_SPEED, vanillaWildMovementSpeed)
				.add(Attributes.ATTACK_DAMAGE, vanillaWildAttackDamage);
	}

	// =========================================================================
	// DATA SYNC
	// =========================================================================

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		// These are the defaults a new cat has until profile setup, breeding or loaded data
		// overwrite them: the "naiad" class, female, wild max health, "Unknown" strings, full
		// hunger, an ORDINARY origin and empty carried stacks.
		super.defineSynchedData(builder);
		builder.define(CAT_CLASS, CatClasses.byId("naiad").id());
		builder.define(CAT_GENDER, Gender.FEMALE.name());
		builder.define(CAT_MAX_HEALTH, ModConfig.INSTANCE.catStats.wildMaxHealth);
		builder.define(OWNER_DISPLAY_NAME, "Unknown");
		builder.define(OWNER_UUID, "Unknown");
		builder.define(FAVORITE_FOOD, "Unknown");
		builder.define(HUNGER, 100.0F);
		builder.define(ORIGIN, CatOrigin.ORDINARY.getSerializedName());
		builder.define(CARRIED_YARN, ItemStack.EMPTY);
		builder.define(CARRIED_REWARD, ItemStack.EMPTY);
	}

	// =========================================================================
	// NBT PERSISTENCE
	// =========================================================================

	public void addCatInfoToNbt(CompoundTag nbt) {
		// Writes the collar form of the cat's data into the given compound.
		persistence.writeCollar(this, nbt);
	}

	public void addCatInfoToView(ValueOutput view) {
		persistence.writeMetadata(this, view);
	}

	@Override
	public void saveWithoutId(ValueOutput view) {
		// When persistence writes a protected form, the vanilla save and metadata are skipped
		// entirely.
		if (persistence.writeProtected(view))
			return;
		super.saveWithoutId(view);
		addCatInfoToView(view);
	}

	@Override
	public void load(ValueInput view) {
		// The view is prepared before anything reads it, so every later step sees the recovered
		// name data.
		view = PetNameRecovery.prepare(view, registryAccess());
		if (attackRecovery != null)
			attackRecovery.reset();
		// Clearing these lets a previously protected or dead instance act again once its data is
		// reloaded.
		lifecycleProtected = false;
		deathHandled = false;
		// The previous value is saved so that a nested load does not clear the flag for an outer
		// one; the finally block puts it back even if loading throws.
		boolean wasRestoring = restoringData;
		restoringData = true;
		try {
			// prepareLoad must run before the vanilla load and restore after it, because restore
			// works on the state the vanilla load has filled in.
			persistence.prepareLoad(view, getAttributes());
			super.load(view);
			persistence.restore(this, view);
			// The configuration may have changed since the save was written;
			// reconcile with the live configuration.
			reconcileConfiguration();
		} finally {
			restoringData = wasRestoring;
		}
	}

	/** Restores this cat's pet identity from collar data. */
	public void restoreFromNbt(CompoundTag nbt, ServerLevel world, Player owner) {
		// Only the cat and world are passed on; all restoration is done by CollarRevival.
		CollarRevival.restore(this, nbt, world);
	}

	/** Whether the cat's data may be acted on. */
	public boolean hasReadableData() {
		// A null persistence means the field initializers have not run yet, which counts as
		// readable.
		return !lifecycleProtected && (persistence == null || persistence.readable());
	}

	@Override
	public boolean hurtServer(ServerLevel world, DamageSource source, float amount) {
		// Short-circuits: a cat that is unreadable or blocked by maintenance takes no damage, and
		// attack recovery hears only about damage that was actually applied.
		boolean hurt = hasReadableData() && !RestorationMaintenance.blocked(world)
				&& super.hurtServer(world, source, amount);
		if (hurt && attackRecovery != null)
			attackRecovery.damaged(source, amount);
		return hurt;
	}

	@Override
	public void die(DamageSource damageSource) {
		// Guards stop a second death once the killing blow has been handled, and stop any death
		// while the cat is unreadable, removed or blocked.
		if (!hasReadableData() || deathHandled || isRemoved()
				|| RestorationMaintenance.blocked(level())) return;
		super.die(damageSource);
		// Notify listeners once the cat has actually died on the server.
		if (dead && level() instanceof ServerLevel) PlatformEvents.ServerLivingEntityEvents.AFTER_DEATH
				.fire(callback -> callback.accept(this, damageSource));
	}

	@Override
	protected void handleKillingBlow() {
		// Flagged first so that any later call to die returns early; fetching is cancelled, and
		// the death is counted and recorded for revival before the vanilla handling.
		deathHandled = true;
		fetching.cancel();
		incrementDeathCount();
		CatRevivalTickets.recordDeath(this);
		super.handleKillingBlow();
	}

	@Override
	public void setCustomName(@Nullable Component name) {
		// During a load, the stored name passes through unchanged except that the "Unnamed Cat"
		// placeholder becomes no name.
		if (restoringData) {
			super.setCustomName(
					name != null && name.getString().equals("Unnamed Cat") ? null : name);
			return;
		}
		// Outside a load, null and the placeholder are ignored, so this path never clears an
		// existing name.
		if (name == null || Objects.equals(name.getString(), "Unnamed Cat"))
			return;
		// Tame cats get their name through CatFeedback.named. The home is reconciled only if a
		// feature state already exists, so renaming does not create one lazily.
		super.setCustomName(isTame() ? CatFeedback.named(this, name) : name);
		if (featureState != null)
			CatHomeService.reconcile(this);
	}

	public boolean shouldShowName() {
		// Needs both a custom name and the config toggle.
		return hasCustomName() && ModConfig.INSTANCE.misc.shouldAlwaysRenderName;
	}

	public void requestHomeReconciliation() {
		homeReconciliationPending = true;
	}

	// =========================================================================
	// AI AND BEHAVIOR
	// =========================================================================

	@Override
	public void tick() {
		// Unreadable or maintenance-blocked cats skip the whole tick, both vanilla and custom.
		if (!hasReadableData() || RestorationMaintenance.blocked(level())) return;
		// On the server, revival tickets may stop this tick
		if (!level().isClientSide() && !CatRevivalTickets
				.reconcile(this))
			return;
		if (!level().isClientSide()) {
			// These hooks must run before super.tick() so that their adjustments are in place for
			// the vanilla AI step.
			attackRecovery.beforeNativeTick();
			fetching.beforeNativeTick();
		}
		super.tick();
	CatAmbientParticles.tick(this);
		// A pending request is cleared before reconciling, so it runs exactly once per request,
		// after the vanilla tick.
		if (!level().isClientSide() && homeReconciliationPending) {
			homeReconciliationPending = false;
			CatHomeService.reconcile(this);
		}
		if (level().isClientSide())
			return;
		// Emotes and care run only for tame cats; abilities and origin benefits run on every
		// server tick.
		if (isTame()) {
			CatEmoteController.tick(this);
			care.tick(this);
		}
		abilities.tick(this);
		CatOriginBenefits.reconcile(this);
	}

	/** Uses the mod's cat navigation. */
	protected PathNavigation createNavigation(Level level) {
		return new CatNavigation(this, level);
	}

	// =========================================================================
	// SPAWNING
	// =========================================================================

	@Override
	public boolean checkSpawnRules(LevelAccessor world, EntitySpawnReason spawnReason) {
		// Natural and chunk-generation spawns are decided only by DimensionalSpawns and need a
		// server accessor; any other reason uses vanilla rules.
		if (spawnReason == EntitySpawnReason.NATURAL || spawnReason == EntitySpawnReason.CHUNK_GENERATION)
			return world instanceof ServerLevelAccessor server && DimensionalSpawns.canSpawn(this, server, getRandom());
		return super.checkSpawnRules(world, spawnReason);
	}

	@Override
	public net.minecraft.world.entity.SpawnGroupData finalizeSpawn(ServerLevelAccessor world,
			net.minecraft.world.DifficultyInstance difficulty, EntitySpawnReason spawnReason, net.minecraft.world.entity.SpawnGroupData group) {
		net.minecraft.world.entity.SpawnGroupData result = super.finalizeSpawn(world, difficulty, spawnReason, group);
		// Only natural spawns take their origin from the spawn position. Other spawn reasons keep
		// whatever origin the cat already has, ORDINARY by default.
		if (spawnReason == EntitySpawnReason.NATURAL || spawnReason == EntitySpawnReason.CHUNK_GENERATION)
			setOrigin(DimensionalSpawns.originAt(world, blockPosition()));
		return result;
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
	}

	@Override
	public void reassessTameGoals() {
		// Vanilla reassesses first; the controller then re-applies the configured goals, if it
		// exists yet and the data is readable.
		super.reassessTameGoals();
		if (goalController != null && hasReadableData())
			goalController.refresh();
	}

	/** Refreshes goals and the tamed name color to the live configuration. */
	public void reconcileConfiguration() {
		if (!hasReadableData() || RestorationMaintenance.blocked(level())) return;
		if (goalController != null)
			goalController.refresh();
		if (isTame() && hasCustomName()) {
			// Gender colour when the gender system is on, otherwise one fixed RGB colour.
			net.minecraft.network.chat.TextColor color = ModConfig.INSTANCE.toggles.genderSystemEnabled
					? getGender().getNameColor().getColor()
					: net.minecraft.network.chat.TextColor.fromRgb(0xffaa00);
			Component name = getCustomName();
			// The name is restyled only when its colour differs, and through super so the
			// placeholder and feedback handling in setCustomName is bypassed.
			if (!Objects.equals(name.getStyle().getColor(), color))
				super.setCustomName(
						name.copy().withStyle(style -> style.withColor(color)));
		}
	}

	public void setRestoredCustomName(@Nullable Component name, boolean visible) {
		// Both calls go to super, so the name is set exactly as given, with no placeholder
		// filtering or tame-name handling.
		super.setCustomName(name);
		super.setCustomNameVisible(visible);
	}

	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		if (RestorationMaintenance.blocked(level())) return InteractionResult.FAIL;
		// The controller's Optional result wins; an empty result falls back to vanilla
		// interaction.
		return interactions.interact(player, hand)
				.orElseGet(() -> super.mobInteract(player, hand));
	}

	@Override
	protected boolean canShearEquipment(Player player) {
		// Wild or unreadable cats can never be sheared.
		if (!hasReadableData() || !isTame()) return false;
		// The client checks only ownership; the server needs an ALLOWED permission decision for
		// this cat's pet id.
		if (level().isClientSide()) return CatOwnership.isOwner(this, player)
				&& super.canShearEquipment(player);
		return CatPermissions.control(this, player, featureState().petId(), 8.0, true)
				== CatPermissions.Decision.ALLOWED && super.canShearEquipment(player);
	}

	public void onFed(ItemStack stack, Player feeder, InteractionHand hand) {
		if (RestorationMaintenance.blocked(level())) return;
		interactions.onFed(stack, feeder, hand);
	}

	/**
	 * Like updateTemptGoal, this refreshes every controlled goal, not just one.
	 */
	public void updateFollowFoodHoldingOwnerGoal() {
		if (goalController != null && hasReadableData())
			goalController.refresh();
	}

	public void updateTemptGoal() {
		if (goalController != null && hasReadableData())
			goalController.refresh();
	}

	// =========================================================================
	// BREEDING
	// =========================================================================

	@Override
	public @Nullable Cat getBreedOffspring(ServerLevel world, AgeableMob otherParent) {
		// No kitten unless the partner is a different ImprovedCatEntity and both parents have
		// readable data.
		if (!(otherParent instanceof ImprovedCatEntity otherCat) || otherCat == this
				|| !hasReadableData() || !otherCat.hasReadableData())
			return null;
		// The profile decides which parent gives the coat; the kitten's origin follows the same
		// parent.
		var profile = CatGenetics.roll(random, CatGenetics.Parent.of(this),
				CatGenetics.Parent.of(otherCat), ModConfig.INSTANCE);
		// Create baby cat using our custom entity type constructor
		ImprovedCatEntity baby = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, world);
		baby.setAge(AgeableMob.BABY_START_AGE);
	baby.snapTo(this.getX(), this.getY(), this.getZ(), 0.0F, 0.0F);
		((CatEntityAccessor) baby).setVariantInvoked(
				((CatEntityAccessor) (profile.firstParentCoat() ? this : otherCat)).getVariantInvoked());

		baby.setOrigin((profile.firstParentCoat() ? this : otherCat).origin());
		// Only this parent's tame state is checked. If this parent is wild, or the config forces
		// kittens to be wild, the kitten is wild.
		if (ModConfig.INSTANCE.behavior.babyCatsAlwaysWild || !isTame()) {
			baby.setTame(false, false);
		} else {
			// The owner UUID string is copied only when this parent has an owner reference; the
			// display name is always copied.
			baby.setOwnerReference(getOwnerReference());
			baby.setTame(true, true);
			if (getOwnerReference() != null)
				baby.setOwnerUuid(getOwnerReference().getUUID().toString());
			baby.setOwnerDisplayName(getOwnerDisplayName());
			((CatEntityAccessor) baby).setCollarColorInvoked(
					DyeColor.getMixedColor(world, this.getCollarColor(), otherCat.getCollarColor()));
		}
		// Genetics are applied after tameness is settled, and only tame kittens get a favourite
		// food.
		CatGenetics.apply(baby, profile);
		if (baby.isTame())
			baby.assignFavoriteFood();
		ServerPlayer serverOwner = this.getServerOwner();
		// The criterion fires only when this parent's owner is a server player.
		if (serverOwner != null)
			ModCriteria.BREED_TAMED_CATS.trigger(serverOwner);
		return baby;
	}

	/** Plays the breeding feedback on the server. */
	@Override
	public void finalizeSpawnChildFromBreeding(ServerLevel world, Animal other, @Nullable AgeableMob child) {
		super.finalizeSpawnChildFromBreeding(world, other, child);
		if (!world.isClientSide()) CatFeedback.bred(this, world);
	}

	/**
	 * Needs two different tame cats, both in love. With the gender system on, the genders must
	 * differ: two males give false, a male and a female give true. Any other animal gives false.
	 */
	public boolean canMate(Animal other) {
		if (this == other)
			return false;

		if (other instanceof ImprovedCatEntity otherCat) {
			if (!this.isTame() || !otherCat.isTame())
				return false;

			// Both cats must be in love mode
			if (!this.isInLove() || !otherCat.isInLove())
				return false;

			// Check gender system if enabled
			if (!ModConfig.INSTANCE.toggles.genderSystemEnabled)
				return true;

			// If gender system is on, only allow mixed gender breeding
			return this.getGender() != otherCat.getGender();
		}

		return false;
	}

	@Override
	public void tryToTeleportToOwner() {
		// No teleport while fetching suppresses it; the feedback plays only if the teleport
		// actually moved the cat.
		if (fetching != null && fetching.suppressFollowTeleport()) return;
		var before = position();
		super.tryToTeleportToOwner();
		if (!before.equals(position())) CatFeedback.teleported(this);
	}

	@Override
	public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) {
		// Fall damage is off for unreadable cats and when the config toggle is off.
		if (!hasReadableData()) return false;
		if (!ModConfig.INSTANCE.toggles.enableFallDamage)
			return false;
		return super.causeFallDamage(fallDistance, damageMultiplier, source);
	}

	// =========================================================================
	// PUBLIC INTERFACE
	// =========================================================================

	/** Facade methods delegating to composed subsystems. */
	public boolean ableToUseAbility() {
		// Eligibility is decided by CatAbilityController.
		return CatAbilityController.eligible(this);
	}

	public boolean isFood(ItemStack itemStack) {
		// Unreadable cats treat nothing as food, which stops vanilla feeding and breeding from
		// reacting.
		if (!hasReadableData()) return false;
		return CatInteractionController.isFood(itemStack);
	}

	public void assignRandomCatProfile() {
		net.obvinex.cozysimprovedcats.entity.state.CatProfileService.initialize(this);
	}

	public ServerPlayer getServerOwner() {
		// Null on the client, or when the owner is missing or not a server player.
		return (this.getOwner() instanceof ServerPlayer serverPlayer && !level().isClientSide()) ? serverPlayer : null;
	}

	/** Assigns the favourite food via the interaction controller. */
	public void assignFavoriteFood() {
		interactions.assignFavoriteFood();
	}

	/** Whether the stack is the cat's favourite food. */
	public boolean isFavoriteFood(ItemStack itemStack) {
		return interactions.isFavoriteFood(itemStack);
	}

	public int getAffinityLevel() {
		return progression.affinityLevel();
	}

	public int getBondLevel() {
		return progression.bondLevel();
	}

	/** Synced getters and setters. */
	public String getFavoriteFood() {
		return this.getEntityData().get(FAVORITE_FOOD);
	}

	public void setFavoriteFood(String food) {
		this.getEntityData().set(FAVORITE_FOOD, food);
	}

	public float getCustomMaxHealth() {
		return this.getEntityData().get(CAT_MAX_HEALTH);
	}

	public void setCustomMaxHealth(Float maxHealth) {
        // Updates the synced value and the MAX_HEALTH base value together, so they stay equal.
        this.getEntityData().set(CAT_MAX_HEALTH, maxHealth);
        // Also update the max health attribute
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
	}

	public Boolean getFavoriteFoodDiscovered() {
		return this.favoriteFoodDiscovered;
	}

	/**
	 * Takes effect only on this instance's in-memory flag.
	 */
	public void setFavoriteFoodDiscovered(Boolean discovered) {
		this.favoriteFoodDiscovered = discovered;
	}

	// Ability state wrappers.
	public int getRemainingAbilityCooldown() {
		// Cooldown and the dreamer and guardian values below are stored in the ability controller.
		return abilities.cooldown();
	}

	public void setAbilityCooldown(int ticks) {
		abilities.cooldown(ticks);
	}

	public void decrementAbilityCooldown() {
		abilities.decrementCooldown();
	}

	public int getDreamerStoredXp() {
		return abilities.dreamerXp();
	}

	public void setDreamerStoredXp(int storedXp) {
		abilities.dreamerXp(storedXp);
	}

	public float getGuardianLastOwnerHealth() {
		return abilities.guardianOwnerHealth();
	}

	public void setGuardianLastOwnerHealth(float health) {
		abilities.guardianOwnerHealth(health);
	}

	public String getOwnerDisplayName() {
		return this.getEntityData().get(OWNER_DISPLAY_NAME);
	}

	public void setOwnerDisplayName(String name) {
		this.getEntityData().set(OWNER_DISPLAY_NAME, name);
	}

	public String getOwnerUuid() {
		return this.getEntityData().get(OWNER_UUID);
	}

	public void setOwnerUuid(String uuid) {
		this.getEntityData().set(OWNER_UUID, uuid);
	}

	public int getAffinityXp() {
		return progression.affinity();
	}

	public void setAffinityXp(int xp) {
		progression.affinity(xp);
	}

	public void incrementAffinityXp(int amount) {
		progression.gainAffinity(amount);
	}

	public int getBondXp() {
		return progression.bond();
	}

	public void setBondXp(int xp) {
		progression.bond(xp);
	}

	public void incrementBondXp(int amount) {
		progression.gainBond(amount);
	}

	public int getAbilityCount() {
		return progression.abilities();
	}

	public void setAbilityCount(int count) {
		progression.abilities(count);
	}

	/**
	 * Counts the ability first, then checks milestones for the server owner, which is null on the
	 * client or when the owner is not a server player.
	 */
	public void incrementAbilityCount() {
		progression.recordAbility();
		progression.awardAbilityMilestones(getServerOwner());
	}

	public int getDeathCount() {
		return progression.deaths();
	}

	public void setDeathCount(int count) {
		progression.deaths(count);
	}

	public void incrementDeathCount() {
		// Called from the killing-blow handling, once for each handled death.
		progression.recordDeath();
	}

	public Gender getGender() {
		// The stored string must exactly match a Gender constant name, since valueOf throws on any
		// other string.
		return Gender.valueOf(this.getEntityData().get(CAT_GENDER));
	}

	public void setGender(Gender gender) {
		this.getEntityData().set(CAT_GENDER, gender.name());
	}

	public CatClassType getCatClass() {
		// Resolves the stored id through CatClasses; use getCatClassId for the raw string.
		return CatClasses.byId(this.getEntityData().get(CAT_CLASS));
	}

	/** The raw cat class id. */
	public String getCatClassId() {
		return this.getEntityData().get(CAT_CLASS);
	}

	public void setCatClass(String catClassId) {
		this.getEntityData().set(CAT_CLASS, catClassId);
	}

}

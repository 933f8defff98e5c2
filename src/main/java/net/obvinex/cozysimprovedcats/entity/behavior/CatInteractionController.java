/*
 * Decides what a player's right-click on an improved cat does and returns an Optional result,
 * where empty means none of its cases matched. interact tests the held stack in a fixed order:
 * unreadable data, sneaking with wheat, training string, vanilla fish with vanilla taming off,
 * ancient-fish taming, then for tamed cats compat handling, treats, totem reroll, empty-hand
 * petting and feeding. Petting streak state is held per controller, so each cat counts its own
 * streak. Feeding hands the meal to CatFeeding and uses the MealEffects callbacks to take the item
 * and play sound, while taming assigns a profile and favorite food before firing advancement
 * criteria.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.classes.CatClasses;
import net.obvinex.cozysimprovedcats.compat.CritterArmorySupport;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatOrigin;
import net.obvinex.cozysimprovedcats.entity.state.CatOwnership;
import net.obvinex.cozysimprovedcats.entity.state.CatPermissions;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.mixin.CatEntityAccessor;
import net.obvinex.cozysimprovedcats.util.CatStatusText;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.obvinex.cozysimprovedcats.util.Interactions;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.obvinex.cozysimprovedcats.util.StringUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CatInteractionController {
    private final ImprovedCatEntity cat;
    /**
     * Supplied by the owner of this controller; onFed calls consume and then playEatingSound only
     * after a meal had an effect, so item removal and sound stay outside this class.
     */
    private final MealEffects mealEffects;

    public CatInteractionController(ImprovedCatEntity cat, MealEffects mealEffects) {
        this.cat = cat;
        this.mealEffects = mealEffects;
    }

    /** Returns true if the stack is a food supported by {@link CatFeeding}. */
    public static boolean isFood(ItemStack stack) {
        return CatFeeding.supported(stack);
    }

    /** Items a newly tamed cat may get as its favorite food. */
    private static final Set<Item> VALID_FEED_ITEMS = Set.of(
            Items.COD, Items.SALMON, Items.CHICKEN, Items.BEEF, Items.PORKCHOP, Items.MUTTON,
            Items.RABBIT, ModItems.ANCIENT_COD, ModItems.ANCIENT_SALMON
    );
    /**
     * Ancient fish can always be used to tame, whatever the config says; see isValidTameItem.
     */
    private static final Set<Item> VALID_TAME_ITEMS
            = Set.of(ModItems.ANCIENT_COD, ModItems.ANCIENT_SALMON);

    /**
     * Cod and salmon tame only when allowVanillaTaming is on; otherwise interact shows a hint
     * instead.
     */
    private static final Set<Item> VALID_VANILLA_TAME_ITEMS
            = Set.of(Items.COD, Items.SALMON);

    /**
     * Game time in ticks of the last sneaking empty-hand click, used to decide whether a petting
     * streak has lapsed.
     */
    private long lastPetTime = 0;
    /**
     * Clicks in the current streak, capped at interactionsToCompletion and reset to 0 on
     * completion or when the gap between clicks is too long.
     */
    private int petProgress = 0;

    public Optional<InteractionResult> interact(Player player, InteractionHand hand) {
        // Unreadable data returns FAIL on both sides, but the message is sent only from the
        // server.
        if (!cat.hasReadableData()) {
            if (!cat.level().isClientSide()) {
                MessageUtil.send(
                        player,
                        Component.literal("This cat's saved data cannot be read safely. Use a compatible mod version or restore a backup."),
                        true
                );
            }
            return Optional.of(InteractionResult.FAIL);
        }

        ItemStack stack = player.getItemInHand(hand);
        Item item = stack.getItem();

        // Checked before anything else, so sneaking with wheat runs attack recovery on tame and
        // untamed cats alike. The client returns SUCCESS at once. The server builds the message
        // key from the lowercased result name, e.g. RECOVERED gives
        // "recovery.cozys-improved-cats.recovered"; only RECOVERED maps to SUCCESS_SERVER.
        if (stack.is(Items.WHEAT) && player.isShiftKeyDown()) {
            if (cat.level().isClientSide()) {
                return Optional.of(InteractionResult.SUCCESS);
            }
            CatAttackRecovery.Result result = cat.attackRecovery().recover(player, hand);
            MessageUtil.send(player, Component.translatable(
                    "recovery.cozys-improved-cats." + result.name().toLowerCase(Locale.ROOT)), true);
            return Optional.of(result == CatAttackRecovery.Result.RECOVERED
                    ? InteractionResult.SUCCESS_SERVER : InteractionResult.FAIL);
        }

        // PASS leaves the training string to other handlers; this controller never consumes it.
        if (stack.is(ModItems.TRAINING_STRING)) {
            return Optional.of(InteractionResult.PASS);
        }

        // Runs before the taming branch: with vanilla taming off, cod or salmon on an untamed cat
        // only shows particles and an optional hint and returns SUCCESS without consuming the
        // fish. The server-side check is needed because of the ServerLevel cast.
        if (isVanillaTameItem(item) && !ModConfig.INSTANCE.toggles.allowVanillaTaming && !cat.isTame() && !cat.level().isClientSide()) {
            ((ServerLevel) cat.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER, cat.getX(), cat.getY() + 1.0, cat.getZ(), 5, 0.3, 0.2, 0.3, 0.1);

            // Tell the player that an ancient fish is required
            if (ModConfig.INSTANCE.notifs.tamingHintNotif) {
                MessageUtil.send(player, Component.translatable("notification.cozys-improved-cats.taming_hint",
                                Component.translatable("item.cozys-improved-cats.ancient_cod")
                                        .withStyle(Style.EMPTY.withColor(0xFFAA00)),
                                Component.translatable("item.cozys-improved-cats.ancient_salmon")
                                        .withStyle(Style.EMPTY.withColor(0xFFAA00))
                        ).withStyle(Style.EMPTY.withColor(0xFF5555)),
                        true);
            }

            return Optional.of(InteractionResult.SUCCESS);
        }

        // One fish is consumed per attempt whether or not taming succeeds; tryToTame rolls the
        // chance. On the client this case does not match, so an untamed cat falls through to an
        // empty result.
        if (!cat.isTame() && isValidTameItem(item) && !cat.level().isClientSide()) {
            stack.consume(1, player);
            tryToTame(player);
            return Optional.of(InteractionResult.SUCCESS_SERVER);
        }
        if (cat.isTame()) {
            // The compat layer gets first say on tamed cats; any result it returns skips every
            // branch below.
            Optional<InteractionResult> compatibility = CritterArmorySupport.interact(cat, player, hand);
            if (compatibility.isPresent()) {
                return compatibility;
            }
            if (stack.is(ModItems.CAT_TREAT)) {
                if (cat.level().isClientSide()) {
                    return Optional.of(InteractionResult.SUCCESS);
                }
                // The treat is consumed only when CatBreeding.treat accepts it; a refusal returns
                // FAIL and keeps the stack.
                if (!CatBreeding.treat(cat, player)) {
                    return Optional.of(InteractionResult.FAIL);
                }
                stack.consume(1, player);
                return Optional.of(InteractionResult.SUCCESS_SERVER);
            }
            // The totem needs the toggle, ownership by this player and an owner UUID other than
            // "Unknown"; the client predicts SUCCESS and the reroll itself runs only on the
            // server.
            if (ModConfig.INSTANCE.toggles.enableTotemReroll && stack.is(Items.TOTEM_OF_UNDYING) && isOwnedBy(player) && hasCozyCatData()) {
                if (cat.level().isClientSide()) {
                    return Optional.of(InteractionResult.SUCCESS);
                }
                applySoulTransfiguration(player, stack);
                return Optional.of(InteractionResult.SUCCESS_SERVER);
            }
            // The server refuses the petting unless CatPermissions.care allows it for this player
            // with 8.0 passed; the client skips that check. handlePettingInteraction always
            // returns true, so reaching it always yields SUCCESS.
            if (stack.isEmpty() && player.isShiftKeyDown()) {
                if (!cat.level().isClientSide()
                        && CatPermissions.care(cat, player, 8.0) != CatPermissions.Decision.ALLOWED) {
                    return Optional.of(InteractionResult.FAIL);
                }
                if (handlePettingInteraction(player)) {
                    return Optional.of(InteractionResult.SUCCESS);
                }
            }
            // Hunger is read before and after onFed. On the server an unchanged or lower value,
            // such as after an ineffective meal, returns PASS; the client always returns SUCCESS
            // because onFed does nothing there.
            if (cat.isFood(stack)) {
                if (!cat.level().isClientSide()
                        && CatPermissions.care(cat, player, 8.0) != CatPermissions.Decision.ALLOWED) {
                    return Optional.of(InteractionResult.FAIL);
                }
                double before = cat.featureState().hunger();
                onFed(stack, player, hand);
                return Optional.of(!cat.level().isClientSide()
                        && !(cat.featureState().hunger() > before)
                        ? InteractionResult.PASS : InteractionResult.SUCCESS);
            }
        }
        return Optional.empty();
    }

    private boolean handlePettingInteraction(Player player) {
        RandomSource rand = cat.getRandom();
        // Track time since last pet
        long currentTime = cat.level().getGameTime();
        // E.g. secondsToInteract = 3 gives a 60-tick window; a gap of 61 ticks resets progress to
        // 0 before the increment, so that click starts a new streak at 1. With lastPetTime still
        // 0, the first click normally resets too.
        if (currentTime - lastPetTime > 20L * ModConfig.INSTANCE.misc.secondsToInteract) {
            // Too much time passed, reset
            petProgress = 0;
        }
        lastPetTime = currentTime;
        // E.g. with interactionsToCompletion = 5, the fifth click inside the window reaches 5 and
        // completes. If the setting is 0 or below, min keeps progress at that value, so every
        // click completes.
        petProgress = Math.min(petProgress + 1, ModConfig.INSTANCE.misc.interactionsToCompletion);

        // Petting progress bar display
        if (ModConfig.INSTANCE.notifs.catInteractionProgressNotif && !cat.level().isClientSide()) {
            Component bar = StringUtil.buildProgressBar(petProgress, ModConfig.INSTANCE.misc.interactionsToCompletion);
            MessageUtil.send(
                    player,
                    Component.translatable("interaction.cozys-improved-cats.progress")
                            .withStyle(Style.EMPTY.withColor(0xFFFFFF))
                            .append(bar),
                    true); // actionbar
        }

        // Completion grants a random bond XP in the inclusive min to max range from config, on the
        // server only.
        if (petProgress == ModConfig.INSTANCE.misc.interactionsToCompletion) {
            if (!cat.level().isClientSide()) {
                // small bond reward
                cat.incrementBondXp(rand.nextIntBetweenInclusive(ModConfig.INSTANCE.catStats.interactionBondXpMin, ModConfig.INSTANCE.catStats.interactionBondXpMax));
            }
            // Reset happens on both sides so a new streak starts cleanly after each reward.
            petProgress = 0; // reset counter after completed interaction
            if (!cat.level().isClientSide()) {
                ((ServerLevel) cat.level()).sendParticles(ParticleTypes.HEART, cat.getX(), cat.getY() + 1.0, cat.getZ(), 4, 0.3, 0.2, 0.3, 0.01);

                // Notify the player of success
                if (ModConfig.INSTANCE.notifs.catInteractionCompletedNotif) {
                    String interactionKey = Interactions.pickRandomInteraction(Interactions.INTERACTIONS, rand);
                    MessageUtil.send(player, Component.translatable(interactionKey, StringUtil.getColoredNameForChat(cat)), true);
                }

                // Notify the owner if a non-owner interacted successfully
                if (ModConfig.INSTANCE.notifs.catNonOwnerInteractionCompletedNotif
                        && !CatOwnership.isOwner(cat, player) && cat.getOwner() instanceof ServerPlayer owner) {
                    String interactionKey = Interactions.pickRandomInteraction(Interactions.NON_OWNER_INTERACTIONS, rand);
                    MessageUtil.send(owner,
                            Component.translatable(interactionKey, player.getDisplayName()
                                    .copy()
                                    .withStyle(Style.EMPTY.withColor(0xFFAA00)), StringUtil.getColoredNameForChat(cat)),
                            true);
                }
            }

            // Play a short purr sound
            SoundEvent soundEvent = ((CatEntityAccessor) cat).getSoundSetInvoked().purrSound().value();
            // Passing null as the player means no listener is excluded from the purr.
            cat.level().playSound(null, cat.blockPosition(), soundEvent, SoundSource.NEUTRAL, 1.2F, 1.4F);

            // The interaction criterion goes to the cat's owner, not to whoever petted it, and
            // only when an owner player is found.
            ServerPlayer serverOwner = cat.getServerOwner();
            if (serverOwner != null) {
                ModCriteria.CAT_INTERACTION.trigger(serverOwner);
            }
        }
        return true;
    }

    /** Called when a player feeds the cat. */
    public void onFed(ItemStack stack, Player feeder, InteractionHand hand) {
        // Public, so other callers may feed the cat; both guards make it a no-op for unreadable
        // data and on the client.
        if (!cat.hasReadableData()) {
            return;
        }
        if (cat.level().isClientSide()) {
            return;
        }
        // Apply the meal first; nothing else happens if it had no effect.
        CatFeeding.Meal meal = CatFeeding.feed(cat, stack, CatFeeding.Source.MANUAL, feeder);
        // An ineffective meal stops here: nothing is consumed, no sound and no bond XP, and
        // interact then sees hunger unchanged.
        if (!meal.effective()) {
            return;
        }
        boolean isFavoriteFood = meal.favorite();

        if (ModConfig.INSTANCE.debug.debugLoggingEnabled)
            CozysImprovedCats.LOGGER.info("Fed food : " + BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());

        // Read before consuming, which may empty the stack.
        Component foodName = stack.getHoverName();
        mealEffects.consume(feeder, hand, stack);
        mealEffects.playEatingSound();

        if (ModConfig.INSTANCE.debug.debugLoggingEnabled)
            CozysImprovedCats.LOGGER.info("Favorite food discovered : " + cat.getFavoriteFoodDiscovered());

        // The status text is built after the meal but before the bond XP below is added, so it
        // reflects the fed state without this meal's XP.
        Component status = ModConfig.INSTANCE.notifs.catHealthFeedNotif
                ? CatStatusText.feeding(cat) : null;

        // The first favorite-food meal sends a chat message (not the actionbar), shows hearts,
        // marks the food discovered and credits the owner; later favorite meals only add the
        // larger favorite bond XP.
        if (isFavoriteFood) {
            if (!cat.getFavoriteFoodDiscovered()) {
                Component discovery = Component.translatable(
                        "notification.cozys-improved-cats.favorite_food_discovered",
                        StringUtil.getColoredNameForChat(cat),
                        foodName.copy().withStyle(Style.EMPTY.withColor(0xFFAA00))
                ).withStyle(Style.EMPTY.withColor(0xFFFFFF));
                MessageUtil.send(feeder, discovery, false);
                ((ServerLevel) cat.level()).sendParticles(ParticleTypes.HEART, cat.getX(), cat.getY() + 1.0, cat.getZ(), 8, 0.3, 0.5, 0.3, 0.1);
                cat.setFavoriteFoodDiscovered(true);
                ServerPlayer serverOwner = cat.getServerOwner();
                if (serverOwner != null) {
                    ModCriteria.DISCOVER_FAVORITE_FOOD.trigger(serverOwner);
                }
            }
            cat.incrementBondXp(ModConfig.INSTANCE.catStats.favoriteFoodBondXp);
        } else {
            cat.incrementBondXp(ModConfig.INSTANCE.catStats.nonFavoriteFoodBondXp);
        }

        // Status summary
        if (status != null) {
            MessageUtil.send(feeder, status, true); // actionbar
        }
    }

    // ===================== PRIVATE HELPERS =====================

    /**
     * Reduces the cat's affinity and bond XP by a random 50-100% during
     * Soul Transfiguration, clamped to the level-five thresholds.
     */
    private void applySoulTransfigurationPenalty(RandomSource rand) {
        // Each stat loses a random 50–100%. E.g. affinity 200 with a roll of 75 gives floor(200 ×
        // 0.25) = 50; a roll of 100 gives 0. Zero or negative values are left alone.
        int affinity = cat.getAffinityXp();
        if (affinity > 0) {
            float reductionRatio = rand.nextIntBetweenInclusive(50, 100) / 100.0f;
            int reducedAffinity = Mth.floor(affinity * (1.0f - reductionRatio));
            // Math.max(0, …) keeps the clamp's upper bound valid even when the configured
            // level-five threshold is negative.
            cat.setAffinityXp(Mth.clamp(reducedAffinity, 0, Math.max(0, ModConfig.INSTANCE.catStats.affinityLevelFive)));
        }

        // Same reduction for bond XP, rolled independently of affinity, so the two can lose
        // different shares.
        int bond = cat.getBondXp();
        if (bond > 0) {
            float reductionRatio = rand.nextIntBetweenInclusive(50, 100) / 100.0f;
            int reducedBond = Mth.floor(bond * (1.0f - reductionRatio));
            cat.setBondXp(Mth.clamp(reducedBond, 0, Math.max(0, ModConfig.INSTANCE.catStats.bondLevelFive)));
        }
    }

    /**
     * Using a Totem of Undying on a tamed cat performs a Soul Transfiguration:
     * the gender (when the gender system is enabled), class and max health are
     * re-rolled, speed is reset, affinity and bond are reduced, and one totem
     * is consumed.
     */
    private void applySoulTransfiguration(Player player, ItemStack stack) {
        RandomSource rand = cat.getRandom();

        // With the gender system off the current gender is kept but still passed to the class roll
        // below.
        boolean rerollGender = ModConfig.INSTANCE.toggles.genderSystemEnabled;
        Gender gender = cat.getGender();
        if (rerollGender) {
            gender = Gender.random(rand);
            cat.setGender(gender);
        }

        String catClassId = CatClasses.getRandom(rand, gender);
        cat.setCatClass(catClassId);

        float minHealth = ModConfig.INSTANCE.catStats.tamedMinHealth;
        float maxHealth = ModConfig.INSTANCE.catStats.tamedMaxHealth;
        // Uniform draw between the configured bounds, e.g. min 10, max 30 and nextFloat 0.5 give
        // 20; the clamp keeps float rounding inside the bounds.
        float maxHealthLimit = Mth.clamp(minHealth + rand.nextFloat() * (maxHealth - minHealth), minHealth, maxHealth);
        cat.setCustomMaxHealth(maxHealthLimit);
        // Health is set to the new maximum so the cat ends the reroll at full health.
        cat.setHealth(maxHealthLimit);
        cat.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(ModConfig.INSTANCE.catStats.tamedDefaultSpeed);
        // The stored feature state gets the same health and default speed so it matches the
        // attributes just set.
        cat.restoreFeatureState(cat.featureState().withGenetics(
                maxHealthLimit,
                ModConfig.INSTANCE.catStats.tamedDefaultSpeed,
                false));

        // The penalty runs after the stats are rerolled and before the goal refresh; it only
        // touches affinity and bond XP.
        applySoulTransfigurationPenalty(rand);

        cat.updateFollowFoodHoldingOwnerGoal();

        // Reapply the custom name so it reflects the new profile.
        if (cat.hasCustomName()) {
            // Setting the same custom name again makes the cat re-apply its name with the rerolled
            // profile.
            cat.setCustomName(cat.getCustomName());
        }

        ((ServerLevel) cat.level()).sendParticles(ParticleTypes.SOUL, cat.getX(), cat.getY() + 0.6, cat.getZ(), 30, 0.5, 0.5, 0.5, 0.05);

        MessageUtil.send(player, Component.translatable("notification.cozys-improved-cats.soul_transfigured")
                .withStyle(Style.EMPTY.withColor(0xFF55FF)), true);

        // The totem is consumed last, after every change above has been applied.
        stack.consume(1, player);
    }

    private boolean isOwnedBy(Player player) {
        return CatOwnership.isOwner(cat, player);
    }

    private boolean hasCozyCatData() {
        // An owner UUID of "Unknown" counts as a cat without this mod's data, which blocks the
        // totem reroll.
        return !"Unknown".equals(cat.getOwnerUuid());
    }

    private void tryToTame(Player player) {
        // Math.max(1, …) keeps the nextInt bound positive: tameChance 3 gives a 1-in-3 chance, and
        // 0 or less makes every attempt succeed.
        int tameChance = Math.max(1, ModConfig.INSTANCE.misc.tameChance);
        if (cat.getRandom().nextInt(tameChance) == 0) {
            cat.tame(player);
            cat.getNavigation().stop();
            cat.setTarget(null);
            // The new pet is stopped, cleared of its target and sat down so it does not wander off
            // or attack right after taming.
            cat.setOrderedToSit(true);
            cat.setOwnerDisplayName(player.getDisplayName().getString());
            cat.setOwnerUuid(player.getStringUUID());
            // Clients receive entity event 7 here and 6 in the failure branch.
            cat.level().broadcastEntityEvent(cat, (byte) 7);

            // Notify the player of success
            if (ModConfig.INSTANCE.notifs.newCatGetNotif && !cat.level().isClientSide()) {
                MessageUtil.send(player,
                        Component.translatable("notification.cozys-improved-cats.new_cat_get")
                                .withStyle(Style.EMPTY.withColor(0x55FF55)),
                        true); // actionbar
            }
            // The profile and favorite food are assigned after tame, and gender and class are read
            // afterwards so the criteria below see the new values.
            cat.assignRandomCatProfile();
            assignFavoriteFood();
            Gender gender = cat.getGender();
            String catClassId = cat.getCatClass().id();

            // Reapply the custom name so it reflects the newly assigned profile.
            if (cat.hasCustomName()) {
                cat.setCustomName(cat.getCustomName());
            }

            ServerPlayer serverOwner = cat.getServerOwner();
            if (serverOwner != null) {
                // Advancements
                ModCriteria.CAT_TAME.trigger(serverOwner);
                // Any origin other than ORDINARY also counts toward dimensional taming.
                if (cat.origin() != CatOrigin.ORDINARY) {
                    ModCriteria.DIMENSIONAL_TAMING.trigger(serverOwner);
                }

                // Fire gender-related criteria
                if (ModConfig.INSTANCE.toggles.genderSystemEnabled) {
                    // Only MALE and FEMALE fire a criterion; any other gender value fires none.
                    switch (gender) {
                        case MALE -> ModCriteria.TAME_MALE_CAT.trigger(serverOwner);
                        case FEMALE -> ModCriteria.TAME_FEMALE_CAT.trigger(serverOwner);
                    }
                }

                // Fire class-related criteria
                switch (catClassId) {
                    case "naiad" -> ModCriteria.TAME_NAIAD.trigger(serverOwner);
                    case "guardian" -> ModCriteria.TAME_GUARDIAN.trigger(serverOwner);
                    case "witchling" -> ModCriteria.TAME_WITCHLING.trigger(serverOwner);
                    case "dreamer" -> ModCriteria.TAME_DREAMER.trigger(serverOwner);
                    case "lucky" -> ModCriteria.TAME_LUCKY.trigger(serverOwner);
                }
            }
        } else {
            cat.level().broadcastEntityEvent(cat, (byte) 6);
        }
    }

    // ===================== CAT PROFILE & FAVORITE FOOD =====================

    /**
     * Returns true if the item can be used to attempt to tame a cat.
     * Static so it can be checked without an instance.
     */
    public static boolean isValidTameItem(Item item) {
        // Ancient fish always qualify; cod and salmon qualify only while vanilla taming is
        // allowed.
        if (VALID_TAME_ITEMS.contains(item)) return true;
        return ModConfig.INSTANCE.toggles.allowVanillaTaming && VALID_VANILLA_TAME_ITEMS.contains(item);
    }

    public static boolean isVanillaTameItem(Item item) {
        return VALID_VANILLA_TAME_ITEMS.contains(item);
    }

    /**
     * Picks a random favorite food from {@link #VALID_FEED_ITEMS}, stores it on
     * the entity and marks it as not yet discovered.
     */
    public void assignFavoriteFood() {
        // Set.of has no fixed iteration order, but the pick is uniform, so each of the nine items
        // has the same 1-in-9 chance. The registry id string is what gets stored.
        List<Item> candidates = VALID_FEED_ITEMS.stream().toList();
        Item selected = candidates.get(cat.getRandom().nextInt(candidates.size()));
        cat.setFavoriteFood(BuiltInRegistries.ITEM.getKey(selected).toString());
        cat.setFavoriteFoodDiscovered(false);
        if (ModConfig.INSTANCE.debug.debugLoggingEnabled)
            CozysImprovedCats.LOGGER.info("Favorite food set: " + BuiltInRegistries.ITEM.getKey(selected).toString());
    }

    /** Returns true if {@code stack} contains this cat's favorite food item. */
    public boolean isFavoriteFood(ItemStack stack) {
        // Compares the stack's registry id string with the stored favorite id, the same form
        // assignFavoriteFood writes.
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals(cat.getFavoriteFood());
    }

    /**
     * Callbacks supplied by the controller's owner; onFed calls consume before playEatingSound,
     * and only after an effective meal.
     */
    public interface MealEffects {
        void consume(Player player, InteractionHand hand, ItemStack stack);
        void playEatingSound();
    }
}

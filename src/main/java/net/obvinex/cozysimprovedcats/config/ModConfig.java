/*
 * Holds the mod's settings as a tree of public, mutable section objects whose defaults come from
 * field initializers, plus the static methods that load, reload, copy and save them. initialize
 * must run first: it fixes the file path and passes it to NativeConfigCoordinator, and every later
 * disk operation reads that path through configurationPath, which throws until it is set. Loading
 * and saving are handed to the coordinator, and saving runs ConfigValidator first. The shared
 * published settings live in INSTANCE. normalizeConfig repairs null sections and merges the class
 * chance tables, and migrateConfig copies an older config's values onto a fresh one.
 */
package net.obvinex.cozysimprovedcats.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;

/**
 * Has only the implicit no-argument constructor, so a new instance is fully populated with
 * defaults, and Gson uses it when deserializing, so fields absent from the JSON keep their
 * initializer values.
 */
public class ModConfig {

    /**
     * New instances take this value through configVersion's initializer; migrateConfig never
     * copies configVersion, so a migrated config keeps whatever the target instance already had.
     */
    public static final int CURRENT_VERSION = 6;

    public int configVersion = CURRENT_VERSION;

    /**
     * Gson skips static fields by default, so GSON, configPath, FILE_NAME and INSTANCE never
     * appear in serialized output or in copies made with copyOf.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until initialize runs; configurationPath turns a null here into an
     * IllegalStateException instead of a NullPointerException later.
     */
    private static Path configPath;

    public static final String FILE_NAME = "cozys_improved_cats-common.toml";

    /**
     * Volatile so a thread reading INSTANCE sees the latest assigned object; code that reads it
     * twice may still get two different objects if it is replaced in between, so read it once into
     * a local when several values must agree.
     */
    public static volatile ModConfig INSTANCE = new ModConfig();

    /**
     * Any of these section references can end up null when deserialized from JSON that holds an
     * explicit null; normalizeConfig replaces such nulls with default sections.
     */
    public TradingConfig trading = new TradingConfig();
    public CatStatsConfig catStats = new CatStatsConfig();
    public BehaviorConfig behavior = new BehaviorConfig();
    public HungerConfig hunger = new HungerConfig();
    public GeneticsConfig genetics = new GeneticsConfig();
    public HomesConfig homes = new HomesConfig();
    public DimensionalCatsConfig dimensionalCats = new DimensionalCatsConfig();
    public FeatureToggleConfig toggles = new FeatureToggleConfig();
    public MiscConfig misc = new MiscConfig();
    public AncientFishConfig ancientFish = new AncientFishConfig();
    public ClassConfig classes = new ClassConfig();
    public NotificationConfig notifs = new NotificationConfig();
    public DebugConfig debug = new DebugConfig();
    public GenderClassChancesConfig genderClassChances = new GenderClassChancesConfig();

    public static class TradingConfig {
        public int ancientCodEmeraldCost = 3;
        public int ancientCodTradeReceive = 1;
        public int ancientSalmonEmeraldCost = 3;
        public int ancientSalmonTradeReceive = 1;
        public int fishermanLevelForTrade = 3;
        public int maxTradeUsesAncientCod = 10;
        public int maxTradeUsesAncientSalmon = 10;
        public int xpForTrade = 5;
        public float priceMultiplierForTradeFluctuation = 0.05f;
    }

    /**
     * Each default affinity and bond threshold is four times the one before it: 12000, 48000
     * (12000 x 4), 192000, 768000 and 3072000.
     */
    public static class CatStatsConfig {
        public float wildMaxHealth = 20.0f;
        public float tamedMinHealth = 20.0f;
        public float tamedMaxHealth = 35.0f;
        public float tamedDefaultSpeed = 0.4f;
        public int affinityLevelOne = 12000;
        public int affinityLevelTwo = 48000;
        public int affinityLevelThree = 192000;
        public int affinityLevelFour = 768000;
        public int affinityLevelFive = 3072000;
        public int bondLevelOne = 12000;
        public int bondLevelTwo = 48000;
        public int bondLevelThree = 192000;
        public int bondLevelFour = 768000;
        public int bondLevelFive = 3072000;
        public int nonFavoriteFoodBondXp = 1;
        public int favoriteFoodBondXp = 2;
        public int interactionBondXpMin = 1;
        public int interactionBondXpMax = 3;
        public int proximityBondXp = 1;
        /**
         * In the defaults, the smaller the distance band the higher its chance: 10 pairs with 0.9,
         * 20 with 0.3 and 30 with 0.1.
         */
        public float largeBondProximityDistance = 30f;
        public float mediumBondProximityDistance = 20f;
        public float smallBondProximityDistance = 10f;
        public float largeProximityBondIncreaseChance = 0.1f;
        public float mediumProximityBondIncreaseChance = 0.3f;
        public float smallProximityBondIncreaseChance = 0.9f;
    }

    public static class BehaviorConfig {
        public boolean allowNonOwnerCare = true;
        public boolean preventOwnerFriendlyFireToCat = true;
        public boolean preventAnyFriendlyFireToCat = false;
        public boolean preventNonOwnersFromBreeding = true;
        public boolean babyCatsAlwaysWild = true;
        public float tamedFollowStopDistance = 1.0f;
        public float additionalBlocksFromWanderToTeleport = 3.0f;
        public float emoteChance = 0.0001667f;
        public float ownerBondEmoteChance = 0.25f;
        public float emoteMaxDistance = 30f;
        public float pairedActionRange = 7f;
        public boolean enableSoloEmotes = true;
        public boolean enablePairedEmotes = true;
        public float abilityRange = 25f;
    }

    public static class FeatureToggleConfig {
        public boolean teleportSoundEnabled = true;
        public boolean genderSystemEnabled = true;
        public boolean reviveEnabled = true;
        public boolean bedRevivalEnabled = false;
        public boolean fetchingEnabled = true;
        public boolean accidentalAttackRecoveryEnabled = true;
        public boolean allowVanillaTaming = false;
        public boolean enableFallDamage = false;
        public boolean enableTotemReroll = false;
    }

    public static class NotificationConfig {
        public boolean catRevivedNotif = true;
        public boolean catChunkUnloadNotif = true;
        public boolean newCatGetNotif = true;
        public boolean catAbilityNotif = true;
        public boolean catInteractionProgressNotif = true;
        public boolean catInteractionCompletedNotif = true;
        public boolean catNonOwnerInteractionCompletedNotif = true;
        public boolean tamingHintNotif = true;
        public boolean catHealthFeedNotif = true;
    }

    public static class MiscConfig {
        public boolean shouldAlwaysRenderName = true;
        public int tameChance = 2;
        public int statusEffectDurationSeconds = 10;
        /**
         * The only long in this section; the other counts here are ints.
         */
        public long secondsToInteract = 5;
        public int interactionsToCompletion = 3;
        public int trainingStringDurability = 99;
        public float heartIconHealthAmount = 4.0f;
        public float foodHealAmount = 4.0f;
        public int favoriteFoodHealMultiplier = 2;
        public float healthDecayAmount = 1.0f;
        public int healthDecayIntervalTicks = 1500;
        public float minHealthPercentage = 0.5f;
    }

    public static class AncientFishConfig {
        public boolean fishingEnabled = true;
        public float ancientCodFishingChance = 0.05f;
        public float ancientSalmonFishingChance = 0.05f;
        public float ancientSalmonDropChance = 0.5f;
        public float ancientCodDropChance = 0.5f;
        public float experienceForSmeltingAncientFish = 1.0f;
        public int ticksToSmeltAncientFish = 200;
        public int rawAncientFishNutritionAmount = 2;
        public float rawAncientFishSaturationModifier = 0.1f;
        public int cookedAncientFishNutritionAmount = 5;
        public float cookedAncientFishSaturationModifier = 0.6f;
        public boolean cookedAncientFishEffects = true;
    }

    /**
     * These per-class fields serve as the middle layer in normalizeConfig's merge, so a value set
     * here reaches genderClassChances unless the table itself names that class. Each gender's
     * defaults sum to 1.0: male 0.05 + 0.15 + 0.35 + 0.25 + 0.2 and female 0.05 + 0.15 + 0.2 +
     * 0.35 + 0.25.
     */
    public static class ClassConfig {
        public float maleChanceForLucky = 0.05f;
        public float maleChanceForDreamer = 0.15f;
        public float maleChanceForGuardian = 0.35f;
        public float maleChanceForNaiad = 0.25f;
        public float maleChanceForWitchling = 0.2f;
        
        public float femaleChanceForLucky = 0.05f;
        public float femaleChanceForDreamer = 0.15f;
        public float femaleChanceForGuardian = 0.2f;
        public float femaleChanceForNaiad = 0.35f;
        public float femaleChanceForWitchling = 0.25f;
        
        public int guardianCreeperDetectionRadius = 15;
        public int guardianPhantomDetectionRadius = 200;
        
        public float witchlingGiftChance = 0.0001667f;
    }

    public static class DebugConfig {
        public boolean enableNbtWarnings = true;
        public boolean debugLoggingEnabled = false;
    }

    /**
     * The maps are keyed by the lower-case class names used in orderedChances and
     * buildLegacyChanceMap; normalizeConfig rebuilds both maps on every call, so the field values
     * seen after normalization are always new LinkedHashMap objects.
     */
    public static class GenderClassChancesConfig {
        public Map<String, Float> maleChances = orderedChances(0.05f, 0.15f, 0.35f, 0.25f, 0.20f);
        public Map<String, Float> femaleChances = orderedChances(0.05f, 0.15f, 0.20f, 0.35f, 0.25f);

        /**
         * Argument order is lucky, dreamer, guardian, naiad, witchling, and swapping two arguments
         * silently swaps their values; a LinkedHashMap keeps the keys in that order when
         * serialized.
         */
        private static Map<String, Float> orderedChances(
                float lucky,
                float dreamer,
                float guardian,
                float naiad,
                float witchling) {
            LinkedHashMap<String, Float> chances = new LinkedHashMap<>();
            chances.put("lucky", lucky);
            chances.put("dreamer", dreamer);
            chances.put("guardian", guardian);
            chances.put("naiad", naiad);
            chances.put("witchling", witchling);
            return chances;
        }
    }

    public static class DimensionalCatsConfig {
        public boolean spawningEnabled = true;
        public int spawnWeight = 1;
        public int minSpawnGroup = 1;
        public int maxSpawnGroup = 2;
        public float netherSpawnAcceptanceChance = 0.05f;
        public float endSpawnAcceptanceChance = 0.06f;
        public boolean netherFireImmunity = true;
        public boolean netherOwnerProtection = true;
        /**
         * With the defaults, the refresh interval of 20 ticks is half the 40-tick duration.
         */
        public int fireResistanceRefreshTicks = 20;
        public int fireResistanceDurationTicks = 40;
        public boolean endSlowFalling = true;
        public boolean endGazeProtection = true;
        public float slowFallingTriggerDistance = 3.0f;
        public int slowFallingDurationTicks = 60;
        public int slowFallingCooldownTicks = 1200;
    }

    public static class HungerConfig {
        public boolean enabled = true;
        public boolean droppedFoodEnabled = true;
        public int depletionIntervalTicks = 480;
        public double sleepingMultiplier = 0.5;
        public double normalFoodRestoration = 25.0;
        public double favoriteFoodRestoration = 50.0;
        public double regenerationThreshold = 80.0;
        public int regenerationIntervalTicks = 200;
        public float regenerationAmount = 1.0f;
        public int starvationIntervalTicks = 1200;
        public float starvationAmount = 1.0f;
        public float healthFloor = 1.0f;
    }

    /**
     * The default health bounds of 20 and 35 match the tamedMinHealth and tamedMaxHealth defaults
     * in CatStatsConfig, but the two sections are separate fields and are never synchronized.
     */
    public static class GeneticsConfig {
        public boolean inheritClass = true;
        public double mutationChance = 0.1;
        public double mutationVariation = 0.05;
        public float minHealth = 20.0f;
        public float maxHealth = 35.0f;
        public double minSpeed = 0.2;
        public double maxSpeed = 0.6;
    }

    public static class HomesConfig {
        public boolean enabled = true;
        public int maxRoamingRadius = 32;
    }

    /**
     * toAbsolutePath anchors a relative directory to the working directory and normalize removes
     * "." and ".." segments, so the path stored and handed to the coordinator is the same however
     * the directory was spelled.
     */
    public static void initialize(Path directory) {
        configPath = directory
                .resolve(FILE_NAME)
                .toAbsolutePath()
                .normalize();
        NativeConfigCoordinator.initialize(configPath);
    }

    /**
     * Every disk-touching method goes through this guard, so calling load, reload, save or
     * saveAndPublish before initialize fails here with a clear message.
     */
    private static Path configurationPath() {
        if (configPath == null) {
            throw new IllegalStateException("Native configuration directory has not been initialized");
        }
        return configPath;
    }

    /**
     * Boolean.getBoolean is true only when the system property exists and equals "true" ignoring
     * case; in that mode INSTANCE is set to plain defaults and neither the disk nor initialize is
     * needed.
     */
    public static void load() {
        if (Boolean.getBoolean("cozycats.datagen.defaults")) {
            INSTANCE = new ModConfig();
            return;
        }
        try {
            // An IOException or IllegalArgumentException from loading is rethrown as an unchecked
            // IllegalStateException with the cause attached; the IllegalStateException that
            // configurationPath throws when uninitialized lies outside the catch and propagates
            // unchanged.
            loadFrom(configurationPath());
        } catch (IOException|IllegalArgumentException exception) {
            // The original file stays on disk for inspection and repair.
            throw new IllegalStateException(
                    "Cannot load Cozy's Improved Cats configuration; original file retained", exception);
        }
    }

    /**
     * Unlike load, this ignores the datagen property and reports failure as false after logging
     * instead of throwing. An uninitialized path still throws, because configurationPath's
     * IllegalStateException is not in the catch list.
     */
    public static boolean reload() {
        try {
            loadFrom(configurationPath());
            return true;
        } catch (IOException|IllegalArgumentException exception) {
            CozysImprovedCats.LOGGER.error("Config reload rejected; keeping the last working configuration", exception);
            return false;
        }
    }

    /**
     * Package-private, so load and reload share a single path into
     * NativeConfigCoordinator.loadAndPublish; the checked IOException is left for each caller to
     * handle its own way.
     */
    static void loadFrom(Path path) throws IOException {
        NativeConfigCoordinator.loadAndPublish(path);
    }

    /**
     * The copy holds no section objects or chance maps in common with source, so editing one
     * cannot change the other; fields Gson does not serialize, such as statics, are not part of
     * the copy.
     */
    public static ModConfig copyOf(ModConfig source) {
        // Deep copy through a JSON round trip.
        return GSON.fromJson(GSON.toJson(source), ModConfig.class);
    }

    /**
     * Validation runs before anything is written, so if validate throws, the coordinator is never
     * called. A failed write is wrapped in an unchecked IllegalStateException.
     */
    public static void saveAndPublish(ModConfig candidate) {
        ConfigValidator.validate(candidate);
        try {
            NativeConfigCoordinator.saveAndPublish(configurationPath(), candidate);
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot save configuration; working settings retained", exception);
        }
    }

    /**
     * INSTANCE is copied first, so the object handed to validation and the coordinator is separate
     * from the live one that other code may still be reading or changing.
     */
    public static void save() {
        saveAndPublish(copyOf(INSTANCE));
    }

    /**
     * Mutates config in place and does nothing when it is null. The local defaults object is
     * discarded after the call, so a section taken from it is owned by config alone.
     */
    static void normalizeConfig(ModConfig config) {
        if (config == null) {
            return;
        }

        ModConfig defaults = new ModConfig();

        if (config.trading == null) {
            config.trading = defaults.trading;
        }
        if (config.catStats == null) {
            config.catStats = defaults.catStats;
        }
        if (config.behavior == null) {
            config.behavior = defaults.behavior;
        }
        if (config.hunger == null) {
            config.hunger = defaults.hunger;
        }
        if (config.genetics == null) {
            config.genetics = defaults.genetics;
        }
        if (config.homes == null) {
            config.homes = defaults.homes;
        }
        if (config.dimensionalCats == null) {
            config.dimensionalCats = defaults.dimensionalCats;
        }
        if (config.toggles == null) {
            config.toggles = defaults.toggles;
        }
        if (config.misc == null) {
            config.misc = defaults.misc;
        }
        if (config.ancientFish == null) {
            config.ancientFish = defaults.ancientFish;
        }
        // This repair must come before buildLegacyChanceMap, which dereferences config.classes
        // without a null check.
        if (config.classes == null) {
            config.classes = defaults.classes;
        }
        if (config.notifs == null) {
            config.notifs = defaults.notifs;
        }
        if (config.debug == null) {
            config.debug = defaults.debug;
        }
        if (config.genderClassChances == null) {
            config.genderClassChances = new GenderClassChancesConfig();
        }

        // Merge defaults, legacy per-class fields and the explicit tables, later entries winning.
        Map<String, Float> legacyMale = buildLegacyChanceMap(config, true);
        // Layers are applied as defaults, then legacy fields, then the explicit table. Example:
        // with classes.maleChanceForGuardian = 0.5 and maleChances holding guardian = 0.4, the
        // result is 0.4; if maleChances lacks naiad or maps it to null, naiad takes the legacy
        // value. Because the legacy map always has all five names with non-null values, the
        // default tables never decide those five entries.
        Map<String, Float> legacyFemale = buildLegacyChanceMap(config, false);
        // The merged map is new, and keys keep the order they were first inserted in: the five
        // default names first, then any extra names from the table in its own order. Extra names
        // from the table are kept.
        config.genderClassChances.maleChances = mergeChances(defaults.genderClassChances.maleChances, legacyMale, config.genderClassChances.maleChances);
        config.genderClassChances.femaleChances = mergeChances(defaults.genderClassChances.femaleChances, legacyFemale, config.genderClassChances.femaleChances);
    }

    /**
     * Always returns exactly five entries, none null, since the source fields are primitive floats
     * boxed on insertion.
     */
    private static Map<String, Float> buildLegacyChanceMap(ModConfig config, boolean male) {
        ClassConfig classes = config.classes;
        Map<String, Float> legacy = new LinkedHashMap<>();
        legacy.put("lucky", male ? classes.maleChanceForLucky : classes.femaleChanceForLucky);
        legacy.put("dreamer", male ? classes.maleChanceForDreamer : classes.femaleChanceForDreamer);
        legacy.put("guardian", male ? classes.maleChanceForGuardian : classes.femaleChanceForGuardian);
        legacy.put("naiad", male ? classes.maleChanceForNaiad : classes.femaleChanceForNaiad);
        legacy.put("witchling", male ? classes.maleChanceForWitchling : classes.femaleChanceForWitchling);
        return legacy;
    }

    /**
     * Each later layer overwrites earlier ones key by key, but a null value is skipped, so a null
     * in the table cannot erase a value from the defaults or legacy layers. Overwriting an
     * existing key in a LinkedHashMap keeps its original position.
     */
    private static Map<String, Float> mergeChances(Map<String, Float> defaults, Map<String, Float> legacy, Map<String, Float> source) {
        Map<String, Float> merged = new LinkedHashMap<>();
        putAllNonNull(merged, defaults);
        putAllNonNull(merged, legacy);
        putAllNonNull(merged, source);
        return merged;
    }

    /**
     * A null source map adds nothing, which lets a table deserialized as null fall back to the
     * earlier layers.
     */
    private static void putAllNonNull(Map<String, Float> target, Map<String, Float> source) {
        if (source == null) {
            return;
        }

        for (Map.Entry<String, Float> entry : source.entrySet()) {
            Float value = entry.getValue();
            if (value != null) {
                target.put(entry.getKey(), value);
            }
        }
    }

    /**
     * Copies settings from oldConfig onto newConfig and returns with no change if either is null.
     * It assumes every section of newConfig is non-null, as in a freshly constructed ModConfig,
     * and it normalizes oldConfig in place first, so the caller's old object is changed too.
     */
    static void migrateConfig(ModConfig oldConfig, ModConfig newConfig) {
        // Basic null safeties
        if (oldConfig == null || newConfig == null) {
            return;
        }

        // Normalize old nullable config sections before merging into defaults.
        normalizeConfig(oldConfig);

        // Behaviour
        newConfig.behavior.allowNonOwnerCare = oldConfig.behavior.allowNonOwnerCare;

        // GSON round-trip copies these sections so the two configs share no objects.
        newConfig.hunger = GSON.fromJson(GSON.toJson(oldConfig.hunger), HungerConfig.class);
        // Replacing these four sections wholesale means a field added to them is carried over with
        // no change here, unlike the sections copied field by field below.
        newConfig.genetics = GSON.fromJson(GSON.toJson(oldConfig.genetics), GeneticsConfig.class);
        newConfig.homes = GSON.fromJson(GSON.toJson(oldConfig.homes), HomesConfig.class);
        newConfig.dimensionalCats = GSON.fromJson(GSON.toJson(oldConfig.dimensionalCats), DimensionalCatsConfig.class);

        // Trading
        newConfig.trading.ancientCodEmeraldCost = oldConfig.trading.ancientCodEmeraldCost;
        // The sections copied field by field keep newConfig's value for any field not listed, so a
        // field added to one of them must also be added here or a migration resets it to its
        // default.
        newConfig.trading.ancientCodTradeReceive = oldConfig.trading.ancientCodTradeReceive;
        newConfig.trading.ancientSalmonEmeraldCost = oldConfig.trading.ancientSalmonEmeraldCost;
        newConfig.trading.ancientSalmonTradeReceive = oldConfig.trading.ancientSalmonTradeReceive;
        newConfig.trading.fishermanLevelForTrade = oldConfig.trading.fishermanLevelForTrade;
        newConfig.trading.maxTradeUsesAncientCod = oldConfig.trading.maxTradeUsesAncientCod;
        newConfig.trading.maxTradeUsesAncientSalmon = oldConfig.trading.maxTradeUsesAncientSalmon;
        newConfig.trading.xpForTrade = oldConfig.trading.xpForTrade;
        newConfig.trading.priceMultiplierForTradeFluctuation = oldConfig.trading.priceMultiplierForTradeFluctuation;

        // Cat Stats
        newConfig.catStats.wildMaxHealth = oldConfig.catStats.wildMaxHealth;
        newConfig.catStats.tamedMinHealth = oldConfig.catStats.tamedMinHealth;
        newConfig.catStats.tamedMaxHealth = oldConfig.catStats.tamedMaxHealth;
        newConfig.catStats.tamedDefaultSpeed = oldConfig.catStats.tamedDefaultSpeed;
        newConfig.catStats.affinityLevelOne = oldConfig.catStats.affinityLevelOne;
        newConfig.catStats.affinityLevelTwo = oldConfig.catStats.affinityLevelTwo;
        newConfig.catStats.affinityLevelThree = oldConfig.catStats.affinityLevelThree;
        newConfig.catStats.affinityLevelFour = oldConfig.catStats.affinityLevelFour;
        newConfig.catStats.affinityLevelFive = oldConfig.catStats.affinityLevelFive;
        newConfig.catStats.bondLevelOne = oldConfig.catStats.bondLevelOne;
        newConfig.catStats.bondLevelTwo = oldConfig.catStats.bondLevelTwo;
        newConfig.catStats.bondLevelThree = oldConfig.catStats.bondLevelThree;
        newConfig.catStats.bondLevelFour = oldConfig.catStats.bondLevelFour;
        newConfig.catStats.bondLevelFive = oldConfig.catStats.bondLevelFive;
        newConfig.catStats.nonFavoriteFoodBondXp = oldConfig.catStats.nonFavoriteFoodBondXp;
        newConfig.catStats.favoriteFoodBondXp = oldConfig.catStats.favoriteFoodBondXp;
        newConfig.catStats.interactionBondXpMin = oldConfig.catStats.interactionBondXpMin;
        newConfig.catStats.interactionBondXpMax = oldConfig.catStats.interactionBondXpMax;
        newConfig.catStats.proximityBondXp = oldConfig.catStats.proximityBondXp;
        newConfig.catStats.largeBondProximityDistance = oldConfig.catStats.largeBondProximityDistance;
        newConfig.catStats.mediumBondProximityDistance = oldConfig.catStats.mediumBondProximityDistance;
        newConfig.catStats.smallBondProximityDistance = oldConfig.catStats.smallBondProximityDistance;
        newConfig.catStats.largeProximityBondIncreaseChance = oldConfig.catStats.largeProximityBondIncreaseChance;
        newConfig.catStats.mediumProximityBondIncreaseChance = oldConfig.catStats.mediumProximityBondIncreaseChance;
        newConfig.catStats.smallProximityBondIncreaseChance = oldConfig.catStats.smallProximityBondIncreaseChance;

        // Behaviour
        newConfig.behavior.preventOwnerFriendlyFireToCat = oldConfig.behavior.preventOwnerFriendlyFireToCat;
        // behavior.allowNonOwnerCare is copied earlier, so together these assignments cover every
        // BehaviorConfig field.
        newConfig.behavior.preventAnyFriendlyFireToCat = oldConfig.behavior.preventAnyFriendlyFireToCat;
        newConfig.behavior.preventNonOwnersFromBreeding = oldConfig.behavior.preventNonOwnersFromBreeding;
        newConfig.behavior.babyCatsAlwaysWild = oldConfig.behavior.babyCatsAlwaysWild;
        newConfig.behavior.tamedFollowStopDistance = oldConfig.behavior.tamedFollowStopDistance;
        newConfig.behavior.additionalBlocksFromWanderToTeleport = oldConfig.behavior.additionalBlocksFromWanderToTeleport;
        newConfig.behavior.emoteChance = oldConfig.behavior.emoteChance;
        newConfig.behavior.ownerBondEmoteChance = oldConfig.behavior.ownerBondEmoteChance;
        newConfig.behavior.emoteMaxDistance = oldConfig.behavior.emoteMaxDistance;
        newConfig.behavior.pairedActionRange = oldConfig.behavior.pairedActionRange;
        newConfig.behavior.enableSoloEmotes = oldConfig.behavior.enableSoloEmotes;
        newConfig.behavior.enablePairedEmotes = oldConfig.behavior.enablePairedEmotes;
        newConfig.behavior.abilityRange = oldConfig.behavior.abilityRange;

        // Toggles
        newConfig.toggles.teleportSoundEnabled = oldConfig.toggles.teleportSoundEnabled;
        newConfig.toggles.genderSystemEnabled = oldConfig.toggles.genderSystemEnabled;
        newConfig.toggles.reviveEnabled = oldConfig.toggles.reviveEnabled;
        newConfig.toggles.bedRevivalEnabled = oldConfig.toggles.bedRevivalEnabled;
        newConfig.toggles.fetchingEnabled = oldConfig.toggles.fetchingEnabled;
        newConfig.toggles.accidentalAttackRecoveryEnabled = oldConfig.toggles.accidentalAttackRecoveryEnabled;
        newConfig.toggles.allowVanillaTaming = oldConfig.toggles.allowVanillaTaming;
        newConfig.toggles.enableFallDamage = oldConfig.toggles.enableFallDamage;
        newConfig.toggles.enableTotemReroll = oldConfig.toggles.enableTotemReroll;

        // Notifications
        newConfig.notifs.catRevivedNotif = oldConfig.notifs.catRevivedNotif;
        newConfig.notifs.catChunkUnloadNotif = oldConfig.notifs.catChunkUnloadNotif;
        newConfig.notifs.newCatGetNotif = oldConfig.notifs.newCatGetNotif;
        newConfig.notifs.catAbilityNotif = oldConfig.notifs.catAbilityNotif;
        newConfig.notifs.catInteractionProgressNotif = oldConfig.notifs.catInteractionProgressNotif;
        newConfig.notifs.catInteractionCompletedNotif = oldConfig.notifs.catInteractionCompletedNotif;
        newConfig.notifs.catNonOwnerInteractionCompletedNotif = oldConfig.notifs.catNonOwnerInteractionCompletedNotif;
        newConfig.notifs.tamingHintNotif = oldConfig.notifs.tamingHintNotif;
        newConfig.notifs.catHealthFeedNotif = oldConfig.notifs.catHealthFeedNotif;

        // Miscellaneous
        newConfig.misc.shouldAlwaysRenderName = oldConfig.misc.shouldAlwaysRenderName;
        newConfig.misc.tameChance = oldConfig.misc.tameChance;
        newConfig.misc.statusEffectDurationSeconds = oldConfig.misc.statusEffectDurationSeconds;
        newConfig.misc.secondsToInteract = oldConfig.misc.secondsToInteract;
        newConfig.misc.interactionsToCompletion = oldConfig.misc.interactionsToCompletion;
        newConfig.misc.trainingStringDurability = oldConfig.misc.trainingStringDurability;
        newConfig.misc.heartIconHealthAmount = oldConfig.misc.heartIconHealthAmount;
        newConfig.misc.foodHealAmount = oldConfig.misc.foodHealAmount;
        newConfig.misc.favoriteFoodHealMultiplier = oldConfig.misc.favoriteFoodHealMultiplier;
        newConfig.misc.healthDecayAmount = oldConfig.misc.healthDecayAmount;
        newConfig.misc.healthDecayIntervalTicks = oldConfig.misc.healthDecayIntervalTicks;
        newConfig.misc.minHealthPercentage = oldConfig.misc.minHealthPercentage;

        // Ancient Fish
        newConfig.ancientFish.ancientSalmonDropChance = oldConfig.ancientFish.ancientSalmonDropChance;
        newConfig.ancientFish.ancientCodDropChance = oldConfig.ancientFish.ancientCodDropChance;
        newConfig.ancientFish.fishingEnabled = oldConfig.ancientFish.fishingEnabled;
        newConfig.ancientFish.ancientCodFishingChance = oldConfig.ancientFish.ancientCodFishingChance;
        newConfig.ancientFish.ancientSalmonFishingChance = oldConfig.ancientFish.ancientSalmonFishingChance;
        newConfig.ancientFish.experienceForSmeltingAncientFish = oldConfig.ancientFish.experienceForSmeltingAncientFish;
        newConfig.ancientFish.ticksToSmeltAncientFish = oldConfig.ancientFish.ticksToSmeltAncientFish;
        newConfig.ancientFish.rawAncientFishNutritionAmount = oldConfig.ancientFish.rawAncientFishNutritionAmount;
        newConfig.ancientFish.rawAncientFishSaturationModifier = oldConfig.ancientFish.rawAncientFishSaturationModifier;
        newConfig.ancientFish.cookedAncientFishNutritionAmount = oldConfig.ancientFish.cookedAncientFishNutritionAmount;
        newConfig.ancientFish.cookedAncientFishSaturationModifier = oldConfig.ancientFish.cookedAncientFishSaturationModifier;
        newConfig.ancientFish.cookedAncientFishEffects = oldConfig.ancientFish.cookedAncientFishEffects;

        // Classes
        newConfig.classes.maleChanceForLucky = oldConfig.classes.maleChanceForLucky;
        // These legacy fields are copied as well as the chance tables, so a later normalizeConfig
        // on newConfig rebuilds the same tables from the same inputs.
        newConfig.classes.maleChanceForDreamer = oldConfig.classes.maleChanceForDreamer;
        newConfig.classes.maleChanceForGuardian = oldConfig.classes.maleChanceForGuardian;
        newConfig.classes.maleChanceForNaiad = oldConfig.classes.maleChanceForNaiad;
        newConfig.classes.maleChanceForWitchling = oldConfig.classes.maleChanceForWitchling;

        newConfig.classes.femaleChanceForLucky = oldConfig.classes.femaleChanceForLucky;
        newConfig.classes.femaleChanceForDreamer = oldConfig.classes.femaleChanceForDreamer;
        newConfig.classes.femaleChanceForGuardian = oldConfig.classes.femaleChanceForGuardian;
        newConfig.classes.femaleChanceForNaiad = oldConfig.classes.femaleChanceForNaiad;
        newConfig.classes.femaleChanceForWitchling = oldConfig.classes.femaleChanceForWitchling;

        // guardianCreeperDetectionRadius, guardianPhantomDetectionRadius and witchlingGiftChance
        // are not part of any chance table, so this is the only place they are migrated.
        newConfig.classes.guardianCreeperDetectionRadius = oldConfig.classes.guardianCreeperDetectionRadius;
        newConfig.classes.guardianPhantomDetectionRadius = oldConfig.classes.guardianPhantomDetectionRadius;
        newConfig.classes.witchlingGiftChance = oldConfig.classes.witchlingGiftChance;

        // Debug
        newConfig.debug.enableNbtWarnings = oldConfig.debug.enableNbtWarnings;
        newConfig.debug.debugLoggingEnabled = oldConfig.debug.debugLoggingEnabled;

        // Gender Class Chances
        newConfig.genderClassChances.maleChances = new LinkedHashMap<>(oldConfig.genderClassChances.maleChances);
        // oldConfig was normalized above, so both maps are non-null and already merged; copying
        // them into new LinkedHashMaps keeps newConfig from sharing map objects with oldConfig and
        // keeps their key order.
        newConfig.genderClassChances.femaleChances = new LinkedHashMap<>(oldConfig.genderClassChances.femaleChances);
    }
}

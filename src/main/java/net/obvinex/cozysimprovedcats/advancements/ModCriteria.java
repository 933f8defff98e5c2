/*
 * Declares the mod's advancement trigger instances as static fields, each registered in the
 * built-in trigger registry under its class's ID while the class initializes. Registration runs in
 * field declaration order the first time the class is initialized, which init() forces;
 * CozysImprovedCats.registerContent calls it after entities are registered. Other code reaches
 * each trigger through its field, typed as the concrete trigger class.
 */
package net.obvinex.cozysimprovedcats.advancements;

import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityDreamer;
import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityGuardian;
import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityLucky;
import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityNaiad;
import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityWitchling;
import net.obvinex.cozysimprovedcats.advancements.criterion.BowlMeal;
import net.obvinex.cozysimprovedcats.advancements.criterion.BreedTamedCats;
import net.obvinex.cozysimprovedcats.advancements.criterion.CatInteraction;
import net.obvinex.cozysimprovedcats.advancements.criterion.CatRespawn;
import net.obvinex.cozysimprovedcats.advancements.criterion.CatTame;
import net.obvinex.cozysimprovedcats.advancements.criterion.CheckCatStats;
import net.obvinex.cozysimprovedcats.advancements.criterion.CustomName;
import net.obvinex.cozysimprovedcats.advancements.criterion.DimensionalTaming;
import net.obvinex.cozysimprovedcats.advancements.criterion.DiscoverFavoriteFood;
import net.obvinex.cozysimprovedcats.advancements.criterion.FetchReturn;
import net.obvinex.cozysimprovedcats.advancements.criterion.FirstAbility;
import net.obvinex.cozysimprovedcats.advancements.criterion.FirstHundredAbilities;
import net.obvinex.cozysimprovedcats.advancements.criterion.FirstTenAbilities;
import net.obvinex.cozysimprovedcats.advancements.criterion.FirstTenThousandAbilities;
import net.obvinex.cozysimprovedcats.advancements.criterion.FirstThousandAbilities;
import net.obvinex.cozysimprovedcats.advancements.criterion.TameDreamer;
import net.obvinex.cozysimprovedcats.advancements.criterion.TameFemaleCat;
import net.obvinex.cozysimprovedcats.advancements.criterion.TameGuardian;
import net.obvinex.cozysimprovedcats.advancements.criterion.TameLucky;
import net.obvinex.cozysimprovedcats.advancements.criterion.TameMaleCat;
import net.obvinex.cozysimprovedcats.advancements.criterion.TameNaiad;
import net.obvinex.cozysimprovedcats.advancements.criterion.TameWitchling;
import net.obvinex.cozysimprovedcats.platform.PlatformRegistries;
import net.minecraft.advancements.triggers.CriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * All 27 fields are assigned during static initialization, each from a fresh instance, so each
 * trigger object is registered once per class load.
 */
public class ModCriteria {
	/**
	 * Each initializer pairs a class's static ID with a new instance of that class; putting
	 * another class's ID here would still compile and register the instance under the wrong name.
	 */
	public static final CheckCatStats CHECK_CAT_STATS = register(CheckCatStats.ID, new CheckCatStats());
	public static final CatTame CAT_TAME = register(CatTame.ID, new CatTame());
	public static final DimensionalTaming DIMENSIONAL_TAMING = register(DimensionalTaming.ID, new DimensionalTaming());
	public static final BowlMeal BOWL_MEAL = register(BowlMeal.ID, new BowlMeal());
	public static final FetchReturn FETCH_RETURN = register(FetchReturn.ID, new FetchReturn());
	public static final CatInteraction CAT_INTERACTION = register(CatInteraction.ID, new CatInteraction());
	public static final CatRespawn CAT_RESPAWN = register(CatRespawn.ID, new CatRespawn());
	public static final CustomName CUSTOM_NAME = register(CustomName.ID, new CustomName());
	public static final BreedTamedCats BREED_TAMED_CATS = register(BreedTamedCats.ID, new BreedTamedCats());
	/**
	 * TameFemaleCat and TameMaleCat come first, then five triggers whose suffixes (Naiad,
	 * Guardian, Witchling, Dreamer, Lucky) recur in the Ability triggers below.
	 */
	public static final TameFemaleCat TAME_FEMALE_CAT = register(TameFemaleCat.ID, new TameFemaleCat());
	public static final TameMaleCat TAME_MALE_CAT = register(TameMaleCat.ID, new TameMaleCat());
	public static final DiscoverFavoriteFood DISCOVER_FAVORITE_FOOD = register(DiscoverFavoriteFood.ID, new DiscoverFavoriteFood());
	public static final TameNaiad TAME_NAIAD = register(TameNaiad.ID, new TameNaiad());
	public static final TameGuardian TAME_GUARDIAN = register(TameGuardian.ID, new TameGuardian());
	public static final TameWitchling TAME_WITCHLING = register(TameWitchling.ID, new TameWitchling());
	public static final TameDreamer TAME_DREAMER = register(TameDreamer.ID, new TameDreamer());
	public static final TameLucky TAME_LUCKY = register(TameLucky.ID, new TameLucky());
	/**
	 * One Ability trigger for each suffix used by the five Tame triggers above, in the same order.
	 */
	public static final AbilityNaiad ABILITY_NAIAD = register(AbilityNaiad.ID, new AbilityNaiad());
	public static final AbilityGuardian ABILITY_GUARDIAN = register(AbilityGuardian.ID, new AbilityGuardian());
	public static final AbilityWitchling ABILITY_WITCHLING = register(AbilityWitchling.ID, new AbilityWitchling());
	public static final AbilityDreamer ABILITY_DREAMER = register(AbilityDreamer.ID, new AbilityDreamer());
	public static final AbilityLucky ABILITY_LUCKY = register(AbilityLucky.ID, new AbilityLucky());
	/**
	 * Five milestone triggers, each a distinct class with its own ID rather than one class with a
	 * count parameter.
	 */
	public static final FirstAbility FIRST_ABILITY = register(FirstAbility.ID, new FirstAbility());
	public static final FirstTenAbilities FIRST_TEN_ABILITIES = register(FirstTenAbilities.ID, new FirstTenAbilities());
	public static final FirstHundredAbilities FIRST_HUNDRED_ABILITIES = register(FirstHundredAbilities.ID, new FirstHundredAbilities());
	public static final FirstThousandAbilities FIRST_THOUSAND_ABILITIES = register(FirstThousandAbilities.ID, new FirstThousandAbilities());
	public static final FirstTenThousandAbilities FIRST_TEN_THOUSAND_ABILITIES = register(FirstTenThousandAbilities.ID, new FirstTenThousandAbilities());

	/**
	 * Calling any static method initializes the class if that has not happened yet, which runs
	 * every register call above; later calls do nothing.
	 */
	public static void init() {}

	/**
	 * Returns the instance handed back by PlatformRegistries, so each field keeps its concrete
	 * trigger type.
	 */
	private static <T extends CriterionTrigger<?>> T register(Identifier id, T trigger) {
		// If PlatformRegistries.register throws, class initialization fails with
		// ExceptionInInitializerError and every later use of ModCriteria throws
		// NoClassDefFoundError, so one failed registration leaves none of these triggers usable.
		return PlatformRegistries.register(BuiltInRegistries.TRIGGER_TYPES, id, trigger);
	}
}

/*
 * Builds the mod's advancement tree during data generation. generate() creates each advancement
 * with Advancement.Builder and saves it into the bootstrap context under an id made by createId.
 * The AdvancementHolder that save returns is then passed to later builders as their parent, so
 * each parent must be saved before any child that names it, and the method runs top-down from the
 * root. Icons and item conditions resolve through the item lookup held in items; vanilla inventory
 * triggers cover item pickups and ModCriteria triggers cover cat events. Titles and descriptions
 * are translation keys following advancement.cozys-improved-cats.title.<name> and .desc.<name>.
 */
package net.obvinex.cozysimprovedcats.datagen;

import java.util.Optional;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityDreamer;
import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityGuardian;
import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityLucky;
import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityNaiad;
import net.obvinex.cozysimprovedcats.advancements.criterion.AbilityWitchling;
import net.obvinex.cozysimprovedcats.advancements.criterion.BreedTamedCats;
import net.obvinex.cozysimprovedcats.advancements.criterion.CatInteraction;
import net.obvinex.cozysimprovedcats.advancements.criterion.CatRespawn;
import net.obvinex.cozysimprovedcats.advancements.criterion.CatTame;
import net.obvinex.cozysimprovedcats.advancements.criterion.CheckCatStats;
import net.obvinex.cozysimprovedcats.advancements.criterion.CustomName;
import net.obvinex.cozysimprovedcats.advancements.criterion.DiscoverFavoriteFood;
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
import net.obvinex.cozysimprovedcats.item.ModItemIds;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.triggers.InventoryChangeTrigger;
import net.minecraft.advancements.triggers.PlayerTrigger;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.advancements.AdvancementSubProvider;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.network.chat.Component;
import net.minecraft.references.ItemIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Extends AdvancementSubProvider and writes through the inherited output field, which holds the
 * context given to the superclass constructor.
 */
public class ModAdvancementsProvider extends AdvancementSubProvider {
    /**
     * Item registry lookup taken once at construction; every icon and every InventoryChangeTrigger
     * item below goes through getOrThrow on it, so an id missing from the registry makes
     * generation throw instead of writing an advancement that points at nothing.
     */
    private final HolderGetter<Item> items;

    /**
     * The same context serves two roles: save() writes into it, and the item lookup comes from it,
     * so icons and the saved advancements use one registry state.
     */
    public ModAdvancementsProvider(BootstrapContext<Advancement> output) {
        super(output);
        this.items = output.lookup(Registries.ITEM);
    }

    /**
     * Saves every advancement in one pass. The root uses rootDisplay, which also sets the tab
     * background (here the vanilla adventure texture), and turns toast, chat and hidden off. Its
     * only criterion is the vanilla player tick trigger, which fires on an ordinary player tick,
     * so the tab opens as soon as a player is in the world. The ancient cod advancement that
     * follows hangs from root and is granted once the item shows up in the player's inventory.
     */
    public void generate() {
        // Root Advancement
        AdvancementHolder root = Advancement.Builder.advancement()
                .rootDisplay(
                        new ItemStackTemplate(this.items.getOrThrow(ItemIds.CAT_SPAWN_EGG).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.root"),
                        Component.translatable("advancement.cozys-improved-cats.desc.root"),
                        Identifier.fromNamespaceAndPath("minecraft", "gui/advancements/backgrounds/adventure"),
                        AdvancementType.TASK,
                        false, // show toast
                        false, // announce chat
                        false  // hidden
                )
                .addCriterion("root", PlayerTrigger.TriggerInstance.tick()).save(this.output, createId("root"));

        // Items
        AdvancementHolder ancientCod = Advancement.Builder.advancement()
                .parent(root)
                .display(
                        new ItemStackTemplate(this.items.getOrThrow(ModItemIds.ANCIENT_COD).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.ancient_cod"),
                        Component.translatable("advancement.cozys-improved-cats.desc.ancient_cod"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("obtain_ancient_cod", InventoryChangeTrigger.TriggerInstance.hasItems(this.items.getOrThrow(ModItemIds.ANCIENT_COD).value()))
                .save(this.output, createId("obtain_ancient_cod"));

        // Sibling of ancientCod under root with the same inventory-based criterion. It is kept in
        // a local because the cooked salmon advancement and the tame_cat builder reference it
        // again.
        AdvancementHolder ancientSalmon = Advancement.Builder.advancement()
                .parent(root)
                .display(
                        new ItemStackTemplate(this.items.getOrThrow(ModItemIds.ANCIENT_SALMON).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.ancient_salmon"),
                        Component.translatable("advancement.cozys-improved-cats.desc.ancient_salmon"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("obtain_ancient_salmon", InventoryChangeTrigger.TriggerInstance.hasItems(this.items.getOrThrow(ModItemIds.ANCIENT_SALMON).value()))
                .save(this.output, createId("obtain_ancient_salmon"));

        // Second step of the cod branch, placed under ancientCod. The holder is not stored because
        // nothing is parented to it.
        Advancement.Builder.advancement()
                .parent(ancientCod)
                .display(
                        new ItemStackTemplate(this.items.getOrThrow(ModItemIds.ANCIENT_COOKED_COD).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.ancient_cooked_cod"),
                        Component.translatable("advancement.cozys-improved-cats.desc.ancient_cooked_cod"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("obtain_ancient_cooked_cod", InventoryChangeTrigger.TriggerInstance.hasItems(this.items.getOrThrow(ModItemIds.ANCIENT_COOKED_COD).value()))
                .save(this.output, createId("obtain_ancient_cooked_cod"));

        // Mirrors the cod branch for salmon: the cooked salmon sits under ancientSalmon and is
        // granted by holding the cooked item.
        Advancement.Builder.advancement()
                .parent(ancientSalmon)
                .display(
                        new ItemStackTemplate(this.items.getOrThrow(ModItemIds.ANCIENT_COOKED_SALMON).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.ancient_cooked_salmon"),
                        Component.translatable("advancement.cozys-improved-cats.desc.ancient_cooked_salmon"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("obtain_ancient_cooked_salmon", InventoryChangeTrigger.TriggerInstance.hasItems(this.items.getOrThrow(ModItemIds.ANCIENT_COOKED_SALMON).value()))
                .save(this.output, createId("obtain_ancient_cooked_salmon"));

        // Third branch from root, granted by holding the training string. It is kept as a holder
        // so that check_cat_stats can sit beneath it.
        AdvancementHolder trainingString = Advancement.Builder.advancement()
                .parent(root)
                .display(
                        new ItemStackTemplate(this.items.getOrThrow(ModItemIds.TRAINING_STRING).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.training_string"),
                        Component.translatable("advancement.cozys-improved-cats.desc.training_string"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("obtain_training_string", InventoryChangeTrigger.TriggerInstance.hasItems(this.items.getOrThrow(ModItemIds.TRAINING_STRING).value()))
                .save(this.output, createId("obtain_training_string"));

        // Uses a vanilla knowledge book as its icon. CHECK_CAT_STATS receives Conditions with an
        // empty Optional, so no extra condition is added here, and when it fires is decided
        // entirely by the trigger code registered in ModCriteria.
        Advancement.Builder.advancement()
                .parent(trainingString)
                .display(
                        new ItemStackTemplate(this.items.getOrThrow(ItemIds.KNOWLEDGE_BOOK).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.check_cat_stats"),
                        Component.translatable("advancement.cozys-improved-cats.desc.check_cat_stats"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("check_cat_stats", ModCriteria.CHECK_CAT_STATS.createCriterion(new CheckCatStats.Conditions(Optional.empty())))
                .save(this.output, createId("check_cat_stats"));

        // Interaction
        AdvancementHolder tameCat = Advancement.Builder.advancement()
                .parent(ancientSalmon)
                .parent(ancientCod)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.LEAD).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.tame"),
                        Component.translatable("advancement.cozys-improved-cats.desc.tame"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("tame_cat", ModCriteria.CAT_TAME.createCriterion(new CatTame.Conditions(Optional.empty())))
                .save(this.output, createId("tame_cat"));

        // tameCat, saved just above with the CAT_TAME criterion, is the parent of most of the cat
        // advancements that follow, so its builder has to stay ahead of them. This one shows a
        // cookie and is granted by the CAT_INTERACTION trigger.
        Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.COOKIE).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.interact"),
                        Component.translatable("advancement.cozys-improved-cats.desc.interact"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("interact_with_cat", ModCriteria.CAT_INTERACTION.createCriterion(new CatInteraction.Conditions(Optional.empty())))
                .save(this.output, createId("interact_with_cat"));

        // A second item-based advancement, granted by holding the cat collar. It is stored because
        // the respawn advancement is placed under it.
        AdvancementHolder collar = Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                        new ItemStackTemplate(this.items.getOrThrow(ModItemIds.CAT_COLLAR).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.collar"),
                        Component.translatable("advancement.cozys-improved-cats.desc.collar"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("obtain_cat_collar", InventoryChangeTrigger.TriggerInstance.hasItems(this.items.getOrThrow(ModItemIds.CAT_COLLAR).value()))
                .save(this.output, createId("obtain_cat_collar"));

        // The parent link only places this under collar in the tree. Granting still depends on its
        // own CAT_RESPAWN criterion firing.
        Advancement.Builder.advancement()
                .parent(collar)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.TOTEM_OF_UNDYING).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.respawn"),
                        Component.translatable("advancement.cozys-improved-cats.desc.respawn"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("respawn_cat", ModCriteria.CAT_RESPAWN.createCriterion(new CatRespawn.Conditions(Optional.empty())))
                .save(this.output, createId("respawn_cat"));

        // Name tag icon, granted by the CUSTOM_NAME trigger, with no condition beyond the empty
        // Optional.
        Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.NAME_TAG).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.custom_name"),
                        Component.translatable("advancement.cozys-improved-cats.desc.custom_name"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("custom_name", ModCriteria.CUSTOM_NAME.createCriterion(new CustomName.Conditions(Optional.empty())))
                .save(this.output, createId("custom_name"));

        // A CHALLENGE with two criteria and no explicit requirements, so the builder requires
        // both. Progress is kept per criterion: taming a male marks tame_male_cat done, and the
        // advancement completes only when tame_female_cat also fires, possibly much later.
        AdvancementHolder tameBothGenders = Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.DIAMOND).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.tame_both_genders"),
                        Component.translatable("advancement.cozys-improved-cats.desc.tame_both_genders"),
                        AdvancementType.CHALLENGE,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("tame_male_cat", ModCriteria.TAME_MALE_CAT.createCriterion(new TameMaleCat.Conditions(Optional.empty())))
                .addCriterion("tame_female_cat", ModCriteria.TAME_FEMALE_CAT.createCriterion(new TameFemaleCat.Conditions(Optional.empty())))
                .save(this.output, createId("tame_both_genders"));

        // Placed under tameBothGenders, so in the tree it appears after the two-gender challenge,
        // but it is granted by its own BREED_TAMED_CATS criterion.
        Advancement.Builder.advancement()
                .parent(tameBothGenders)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.COOKED_BEEF).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.breed_tamed_cats"),
                        Component.translatable("advancement.cozys-improved-cats.desc.breed_tamed_cats"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("breed_tamed_cats", ModCriteria.BREED_TAMED_CATS.createCriterion(new BreedTamedCats.Conditions(Optional.empty())))
                .save(this.output, createId("breed_tamed_cats"));

        // Mutton icon, granted by the DISCOVER_FAVORITE_FOOD trigger under tameCat.
        Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.MUTTON).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.discover_favorite_food"),
                        Component.translatable("advancement.cozys-improved-cats.desc.discover_favorite_food"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("discover_favorite_food", ModCriteria.DISCOVER_FAVORITE_FOOD.createCriterion(new DiscoverFavoriteFood.Conditions(Optional.empty())))
                .save(this.output, createId("discover_favorite_food"));

        // Five criteria and no requirements set, so all five are needed. For example, after taming
        // naiad, guardian, witchling and dreamer cats, four of five are done and the advancement
        // stays open until tame_lucky fires. The criterion keys are what saved progress is stored
        // under, so renaming one orphans existing progress for it.
        Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.NETHERITE_INGOT).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.tame_all_classes"),
                        Component.translatable("advancement.cozys-improved-cats.desc.tame_all_classes"),
                        AdvancementType.CHALLENGE,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("tame_naiad", ModCriteria.TAME_NAIAD.createCriterion(new TameNaiad.Conditions(Optional.empty())))
                .addCriterion("tame_guardian", ModCriteria.TAME_GUARDIAN.createCriterion(new TameGuardian.Conditions(Optional.empty())))
                .addCriterion("tame_witchling", ModCriteria.TAME_WITCHLING.createCriterion(new TameWitchling.Conditions(Optional.empty())))
                .addCriterion("tame_dreamer", ModCriteria.TAME_DREAMER.createCriterion(new TameDreamer.Conditions(Optional.empty())))
                .addCriterion("tame_lucky", ModCriteria.TAME_LUCKY.createCriterion(new TameLucky.Conditions(Optional.empty())))
                .save(this.output, createId("tame_all_classes"));

        // First of five ability advancements that share the vanilla potion icon and the tameCat
        // parent. They differ only in translation keys, criterion key, id and the ModCriteria
        // trigger they use.
        Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.POTION).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.ability_naiad"),
                        Component.translatable("advancement.cozys-improved-cats.desc.ability_naiad"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("ability_naiad", ModCriteria.ABILITY_NAIAD.createCriterion(new AbilityNaiad.Conditions(Optional.empty())))
                .save(this.output, createId("ability_naiad"));

        // Same shape as the naiad entry, driven by ABILITY_GUARDIAN.
        Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.POTION).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.ability_guardian"),
                        Component.translatable("advancement.cozys-improved-cats.desc.ability_guardian"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("ability_guardian", ModCriteria.ABILITY_GUARDIAN.createCriterion(new AbilityGuardian.Conditions(Optional.empty())))
                .save(this.output, createId("ability_guardian"));

        // Same shape again, driven by ABILITY_WITCHLING.
        Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.POTION).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.ability_witchling"),
                        Component.translatable("advancement.cozys-improved-cats.desc.ability_witchling"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("ability_witchling", ModCriteria.ABILITY_WITCHLING.createCriterion(new AbilityWitchling.Conditions(Optional.empty())))
                .save(this.output, createId("ability_witchling"));

        // Same shape again, driven by ABILITY_DREAMER.
        Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.POTION).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.ability_dreamer"),
                        Component.translatable("advancement.cozys-improved-cats.desc.ability_dreamer"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("ability_dreamer", ModCriteria.ABILITY_DREAMER.createCriterion(new AbilityDreamer.Conditions(Optional.empty())))
                .save(this.output, createId("ability_dreamer"));

        // Last of the five ability advancements, driven by ABILITY_LUCKY. Like the others, its
        // result is not kept because nothing is parented to it.
        Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.POTION).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.ability_lucky"),
                        Component.translatable("advancement.cozys-improved-cats.desc.ability_lucky"),
                        AdvancementType.TASK,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("ability_lucky", ModCriteria.ABILITY_LUCKY.createCriterion(new AbilityLucky.Conditions(Optional.empty())))
                .save(this.output, createId("ability_lucky"));

        // --- FIRST ABILITY CHAIN ---
        AdvancementHolder firstAbility = Advancement.Builder.advancement()
                .parent(tameCat)
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.WOODEN_AXE).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.first_ability"),
                        Component.translatable("advancement.cozys-improved-cats.desc.first_ability"),
                        AdvancementType.CHALLENGE,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("first_ability", ModCriteria.FIRST_ABILITY.createCriterion(new FirstAbility.Conditions(Optional.empty())))
                .save(this.output, createId("first_ability"));

        // firstAbility, saved just above under tameCat as a CHALLENGE, starts a linear chain in
        // which each level takes the previous holder as its parent. That is why every level except
        // the last is stored. How many abilities each level needs is not stated here; each level
        // only names its own ModCriteria trigger.
        AdvancementHolder firstTenAbilities = Advancement.Builder.advancement()
                .parent(firstAbility) // Chained to the first ability advancement
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.STONE_AXE).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.first_ten_abilities"),
                        Component.translatable("advancement.cozys-improved-cats.desc.first_ten_abilities"),
                        AdvancementType.CHALLENGE,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("first_ten_abilities", ModCriteria.FIRST_TEN_ABILITIES.createCriterion(new FirstTenAbilities.Conditions(Optional.empty())))
                .save(this.output, createId("first_ten_abilities"));

        // Third level of the chain, showing an iron axe, after the wooden axe and stone axe
        // levels.
        AdvancementHolder firstHundredAbilities = Advancement.Builder.advancement()
                .parent(firstTenAbilities) // Chained to the ten abilities advancement
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.IRON_AXE).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.first_hundred_abilities"),
                        Component.translatable("advancement.cozys-improved-cats.desc.first_hundred_abilities"),
                        AdvancementType.CHALLENGE,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("first_hundred_abilities", ModCriteria.FIRST_HUNDRED_ABILITIES.createCriterion(new FirstHundredAbilities.Conditions(Optional.empty())))
                .save(this.output, createId("first_hundred_abilities"));

        // Fourth level, parented to firstHundredAbilities and kept so the final level can hang
        // from it.
        AdvancementHolder firstThousandAbilities = Advancement.Builder.advancement()
                .parent(firstHundredAbilities) // Chained to the hundred abilities advancement
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.IRON_AXE).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.first_thousand_abilities"),
                        Component.translatable("advancement.cozys-improved-cats.desc.first_thousand_abilities"),
                        AdvancementType.CHALLENGE,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("first_thousand_abilities", ModCriteria.FIRST_THOUSAND_ABILITIES.createCriterion(new FirstThousandAbilities.Conditions(Optional.empty())))
                .save(this.output, createId("first_thousand_abilities"));

        // Final level of the chain. Its holder is discarded since nothing follows it.
        Advancement.Builder.advancement()
                .parent(firstThousandAbilities) // Chained to the thousand abilities advancement
                .display(
                		new ItemStackTemplate(this.items.getOrThrow(ItemIds.IRON_AXE).value()),
                        Component.translatable("advancement.cozys-improved-cats.title.first_ten_thousand_abilities"),
                        Component.translatable("advancement.cozys-improved-cats.desc.first_ten_thousand_abilities"),
                        AdvancementType.CHALLENGE,
                        true, // show toast
                        true, // announce chat
                        false // hidden
                )
                .addCriterion("first_ten_thousand_abilities", ModCriteria.FIRST_TEN_THOUSAND_ABILITIES.createCriterion(new FirstTenThousandAbilities.Conditions(Optional.empty())))
                .save(this.output, createId("first_ten_thousand_abilities"));
    }

    /**
     * Prefixes the mod namespace, so createId("tame_cat") gives "cozys-improved-cats:tame_cat".
     * Every save above goes through it, which keeps every id in the same namespace that the
     * translation keys use.
     */
    private static String createId(String name) {
        return "cozys-improved-cats:" + name;
    }
}

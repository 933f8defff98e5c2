/*
 * Generates, for each dye color, a shaped recipe that crafts a cat bed with that color set in its
 * block-state component, plus a transmute recipe that recolors a cat bed with the matching dye.
 * The shaped recipes go through ShapedRecipeBuilder for its id and unlock advancement. A wrapper
 * RecipeOutput discards the builder's recipe and saves a ShapedRecipe whose result is the colored
 * stack. Ids are "cat_bed" for white, "cat_bed_<color>" for other colors, and
 * "cat_bed_recolor_<color>" for all colors, all in the mod's namespace.
 */
package net.obvinex.cozysimprovedcats.datagen;

import java.util.Map;
import java.util.stream.Stream;

import net.obvinex.cozysimprovedcats.block.CatBedBlock;
import net.obvinex.cozysimprovedcats.item.ModItemIds;
import net.obvinex.cozysimprovedcats.util.CatFoodTags;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.triggers.InventoryChangeTrigger;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.TransmuteRecipeBuilder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.neoforged.neoforge.common.conditions.ICondition;

public final class ColoredBedRecipes {
    private ColoredBedRecipes() {}

    public static void generate(RecipeOutput output) {
        // Item holders come from the output's own registry lookup, so the bed and tags resolve
        // against the registries being generated.
        HolderGetter<Item> items = output.lookup(Registries.ITEM);
        var bed = items.getOrThrow(ModItemIds.CAT_BED);
        for (DyeColor color : DyeColor.values()) {
            Item wool = Items.WOOL.pick(color);
            Item dye = Items.DYE.pick(color);
            // One bed whose BLOCK_STATE component sets COLOR; for RED this is a bed that places as
            // a red bed.
            ItemStackTemplate template = new ItemStackTemplate(bed, 1, DataComponentPatch.builder()
                    .set(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY.with(CatBedBlock.COLOR, color))
                    .build());
            // Rows read wool-wool, planks-planks, fish and an empty slot. This pattern is what
            // actually ships, so it must be kept in step with the builder's pattern below, whose
            // own recipe is thrown away.
            ShapedRecipePattern pattern = ShapedRecipePattern.of(Map.of(
                            'W', Ingredient.of(wool),
                            'F', Ingredient.of(items.getOrThrow(CatFoodTags.FURNITURE_FISH)),
                            'P', Ingredient.of(items.getOrThrow(ItemTags.PLANKS))),
                    "WW", "PP", "F ");

            // Swaps the builder's recipe for a shaped recipe whose result carries this color's bed state.
            RecipeOutput coloredOutput = new RecipeOutput() {
                // Keeps the id and advancement the builder produced but substitutes the colored
                // shaped recipe, grouped as "cozy_cat_beds" under building.
                @Override
                public void accept(ResourceKey<Recipe<?>> id, Recipe<?> ignored, AdvancementHolder advancement) {
                    output.accept(id, new ShapedRecipe(new Recipe.CommonInfo(true),
                            new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.BUILDING, "cozy_cat_beds"),
                            pattern, template), advancement);
                }

                // The builder takes its advancement builder from the real output, so the unlock
                // advancement is built as usual.
                @Override
                public Advancement.Builder advancement() {
                    return output.advancement();
                }

                // Same substitution for conditional saves, passing the conditions through
                // unchanged.
                @Override
                public void accept(ResourceKey<Recipe<?>> id, Recipe<?> ignored, AdvancementHolder advancement, ICondition... conditions) {
                    output.accept(id, new ShapedRecipe(new Recipe.CommonInfo(true),
                            new CraftingRecipe.CraftingBookInfo(CraftingBookCategory.BUILDING, "cozy_cat_beds"),
                            pattern, template), advancement, conditions);
                }

                // Registry lookups and context listing go straight to the real output.
                @Override
                public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> key) {
                    return output.lookup(key);
                }

                @Override
                public <S> Stream<Holder.Reference<S>> listContextElements(ResourceKey<? extends Registry<? extends S>> key) {
                    return output.listContextElements(key);
                }
            };
            // The result passed here is the plain bed item; only the id, the "has_wool" criterion
            // and the advancement survive the wrapper.
            ShapedRecipeBuilder.shaped(items, RecipeCategory.DECORATIONS, bed.value())
                    .pattern("WW").pattern("PP").pattern("F ")
                    .define('F', CatFoodTags.FURNITURE_FISH)
                    .define('W', wool)
                    .define('P', ItemTags.PLANKS)
                    .unlockedBy("has_wool", InventoryChangeTrigger.TriggerInstance.hasItems(wool))
                    .save(coloredOutput, key(color == DyeColor.WHITE ? "cat_bed" : "cat_bed_" + color.getName()));
            // Any cat bed plus this color's dye yields the colored template. Unlike the shaped
            // ids, the recolor id carries the color even for white, so "cat_bed_recolor_white" is
            // generated too.
            TransmuteRecipeBuilder.transmute(RecipeCategory.DECORATIONS,
                            Ingredient.of(bed.value()), Ingredient.of(dye), template)
                    .unlockedBy("has_cat_bed", InventoryChangeTrigger.TriggerInstance.hasItems(bed.value()))
                    .save(output, key("cat_bed_recolor_" + color.getName()));
        }
    }

    /**
     * Builds recipe keys under the "cozys-improved-cats" namespace.
     */
    private static ResourceKey<Recipe<?>> key(String path) {
        return ResourceKey.create(Registries.RECIPE,
                Identifier.fromNamespaceAndPath("cozys-improved-cats", path));
    }
}

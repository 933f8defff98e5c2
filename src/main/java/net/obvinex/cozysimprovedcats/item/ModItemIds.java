package net.obvinex.cozysimprovedcats.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * Registry keys of the mod's items. Only constants: block registration and the data generators
 * read these without loading ModItems.
 */
public final class ModItemIds {
    public static final ResourceKey<Item> CAT_BED = key("cat_bed");
    public static final ResourceKey<Item> CAT_FOOD_BOWL = key("cat_food_bowl");
    public static final ResourceKey<Item> ANCIENT_COD = key("ancient_cod");
    public static final ResourceKey<Item> ANCIENT_SALMON = key("ancient_salmon");
    public static final ResourceKey<Item> ANCIENT_COOKED_COD = key("ancient_cooked_cod");
    public static final ResourceKey<Item> ANCIENT_COOKED_SALMON = key("ancient_cooked_salmon");
    public static final ResourceKey<Item> TRAINING_STRING = key("training_string");
    public static final ResourceKey<Item> CAT_COLLAR = key("cat_collar");
    // CatFetchLedger checks thrown balls against this id as a plain string.
    public static final ResourceKey<Item> YARN_BALL = key("yarn_ball");
    public static final ResourceKey<Item> CAT_TREAT = key("cat_treat");

    private ModItemIds() {
    }

    private static ResourceKey<Item> key(String path) {
        return ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("cozys-improved-cats", path));
    }
}

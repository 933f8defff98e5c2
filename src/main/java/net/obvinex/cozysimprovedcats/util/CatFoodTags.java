/*
 * Defines the mod's item tag keys, all in the cozys-improved-cats namespace, for other code to
 * test items against. Each key only names a tag. Which items belong to it comes from tag data
 * files with the matching path, so editing a path here detaches the key from its existing tag
 * file.
 */
package net.obvinex.cozysimprovedcats.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Tag files must use the path string and not the field name: RAW_FOODS resolves to raw_cat_food,
 * and the constant named FOOD resolves to cat_food.
 */
public final class CatFoodTags {
    /** Items cats count as food. */
    public static final TagKey<Item> FOOD = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath(
                    "cozys-improved-cats",
                    "cat_food"
            )
    );

    /**
     * Ancient fish catches such as {@link net.obvinex.cozysimprovedcats.item.ModItems#ANCIENT_COD} and
     * {@link net.obvinex.cozysimprovedcats.item.ModItems#ANCIENT_SALMON}.
     */
    public static final TagKey<Item> ANCIENT_FISH = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath(
                    "cozys-improved-cats",
                    "ancient_fish"
            )
    );

    /** The cooked ancient fish. */
    public static final TagKey<Item> COOKED_ANCIENT_FISH = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath(
                    "cozys-improved-cats",
                    "cooked_ancient_fish"
            )
    );

    /** Fish used by cat furniture. */
    public static final TagKey<Item> FURNITURE_FISH = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath(
                    "cozys-improved-cats",
                    "furniture_fish"
            )
    );

    /** Raw or uncooked cat foods. */
    public static final TagKey<Item> RAW_FOODS = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath(
                    "cozys-improved-cats",
                    "raw_cat_food"
            )
    );

    /** Stews/soups served in a bowl. */
    public static final TagKey<Item> BOWL_MEALS = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath(
                    "cozys-improved-cats",
                    "bowl_meals"
            )
    );

    /** Dropped cat foods that are protected. */
    public static final TagKey<Item> PROTECTED_DROPPED_FOOD = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath(
                    "cozys-improved-cats",
                    "protected_dropped_food"
            )
    );

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private CatFoodTags() {
    }
}

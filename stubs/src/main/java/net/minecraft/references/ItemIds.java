// Stand-in for net.minecraft.references.ItemIds (Minecraft): only what the mod calls.
package net.minecraft.references;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/** Keys of vanilla items. */
public final class ItemIds {
    public static final ResourceKey<Item> BEEF = create("beef");
    public static final ResourceKey<Item> CAT_SPAWN_EGG = create("cat_spawn_egg");
    public static final ResourceKey<Item> CHICKEN = create("chicken");
    public static final ResourceKey<Item> COD = create("cod");
    public static final ResourceKey<Item> COOKED_BEEF = create("cooked_beef");
    public static final ResourceKey<Item> COOKIE = create("cookie");
    public static final ResourceKey<Item> DIAMOND = create("diamond");
    public static final ResourceKey<Item> IRON_AXE = create("iron_axe");
    public static final ResourceKey<Item> KNOWLEDGE_BOOK = create("knowledge_book");
    public static final ResourceKey<Item> LEAD = create("lead");
    public static final ResourceKey<Item> MUTTON = create("mutton");
    public static final ResourceKey<Item> NAME_TAG = create("name_tag");
    public static final ResourceKey<Item> NETHERITE_INGOT = create("netherite_ingot");
    public static final ResourceKey<Item> PORKCHOP = create("porkchop");
    public static final ResourceKey<Item> POTION = create("potion");
    public static final ResourceKey<Item> RABBIT = create("rabbit");
    public static final ResourceKey<Item> SALMON = create("salmon");
    public static final ResourceKey<Item> STONE_AXE = create("stone_axe");
    public static final ResourceKey<Item> TOTEM_OF_UNDYING = create("totem_of_undying");
    public static final ResourceKey<Item> WOODEN_AXE = create("wooden_axe");

    private ItemIds() {
    }

    private static ResourceKey<Item> create(String name) {
        return ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
    }
}

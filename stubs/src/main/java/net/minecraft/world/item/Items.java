// Stand-in for net.minecraft.world.item.Items (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.references.ItemIds;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod and its data name. */
public final class Items {
    public static final Item AIR = register(Blocks.AIR);
    public static final Item STONE = register(Blocks.STONE);
    /**
     * Beef and the other foods here, stews included, carry no food component in this stub, so they
     * cannot be eaten as in the game.
     */
    public static final Item BEEF = register(ItemIds.BEEF);
    public static final Item BEETROOT_SOUP = register("beetroot_soup", new Item.Properties().stacksTo(1));
    public static final Item BLAZE_POWDER = register("blaze_powder");
    /**
     * Blue orchids, lilies of the valley, seeds, nether wart, redstone and sweet berries are plain
     * items here and place nothing, unlike the game's block items.
     */
    public static final Item BLUE_ORCHID = register("blue_orchid");
    public static final Item BOWL = register("bowl");
    public static final Item CAT_SPAWN_EGG = register(ItemIds.CAT_SPAWN_EGG, properties -> new SpawnEggItem(EntityTypes.CAT, properties),
            new Item.Properties());
    public static final Item CHICKEN = register(ItemIds.CHICKEN);
    public static final Item COD = register(ItemIds.COD);
    public static final Item COOKED_BEEF = register(ItemIds.COOKED_BEEF);
    public static final Item COOKIE = register(ItemIds.COOKIE);
    public static final Item DIAMOND = register(ItemIds.DIAMOND);
    public static final ColoredVariants<Item> DYE = new ColoredVariants<>(color -> register(ResourceKey.create(Registries.ITEM,
            Identifier.withDefaultNamespace(color.getName() + "_dye")), new Item.Properties().component(DataComponents.DYE, color)));
    public static final Item EMERALD = register("emerald");
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle");
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye");
    public static final Item FISHING_ROD = register(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace("fishing_rod")),
            FishingRodItem::new, new Item.Properties().durability(64));
    public static final Item GHAST_TEAR = register("ghast_tear");
    public static final Item GLOWSTONE_DUST = register("glowstone_dust");
    public static final Item GLOW_INK_SAC = register("glow_ink_sac");
    /**
     * The axes have only a stack size of one here, with no durability or tool components as in the
     * game.
     */
    public static final Item IRON_AXE = register(ItemIds.IRON_AXE, new Item.Properties().stacksTo(1));
    public static final Item KNOWLEDGE_BOOK = register(ItemIds.KNOWLEDGE_BOOK, new Item.Properties().stacksTo(1));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli");
    public static final Item LEAD = register(ItemIds.LEAD);
    public static final Item LILY_OF_THE_VALLEY = register("lily_of_the_valley");
    public static final Item MUSHROOM_STEW = register("mushroom_stew", new Item.Properties().stacksTo(1));
    public static final Item MUTTON = register(ItemIds.MUTTON);
    public static final Item NAME_TAG = register(ItemIds.NAME_TAG, NameTagItem::new, new Item.Properties());
    public static final Item NETHERITE_INGOT = register(ItemIds.NETHERITE_INGOT);
    public static final Item NETHER_WART = register("nether_wart");
    public static final Item OAK_PLANKS = register(Blocks.OAK_PLANKS);
    public static final Item PAPER = register("paper");
    public static final Item PORKCHOP = register(ItemIds.PORKCHOP);
    public static final Item POTION = register(ItemIds.POTION, new Item.Properties().stacksTo(1));
    public static final Item PUMPKIN_SEEDS = register("pumpkin_seeds");
    public static final Item RABBIT = register(ItemIds.RABBIT);
    public static final Item RABBIT_STEW = register("rabbit_stew", new Item.Properties().stacksTo(1));
    public static final Item REDSTONE = register("redstone");
    public static final Item ROTTEN_FLESH = register("rotten_flesh");
    public static final Item SALMON = register(ItemIds.SALMON);
    public static final Item SPIDER_EYE = register("spider_eye");
    public static final Item STONE_AXE = register(ItemIds.STONE_AXE, new Item.Properties().stacksTo(1));
    public static final Item SUGAR = register("sugar");
    public static final Item SUSPICIOUS_STEW = register("suspicious_stew", new Item.Properties().stacksTo(1));
    public static final Item SWEET_BERRIES = register("sweet_berries");
    public static final Item TOTEM_OF_UNDYING = register(ItemIds.TOTEM_OF_UNDYING, new Item.Properties().stacksTo(1));
    public static final Item WHEAT = register("wheat");
    public static final Item WOODEN_AXE = register(ItemIds.WOODEN_AXE, new Item.Properties().stacksTo(1));
    public static final ColoredVariants<Item> WOOL = new ColoredVariants<>(color -> register(Blocks.WOOL.pick(color)));

    private Items() {
    }

    private static Item register(String name) {
        return register(name, new Item.Properties());
    }

    private static Item register(String name, Item.Properties properties) {
        return register(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)), properties);
    }

    private static Item register(ResourceKey<Item> key) {
        return register(key, new Item.Properties());
    }

    private static Item register(ResourceKey<Item> key, Item.Properties properties) {
        return register(key, Item::new, properties);
    }

    private static Item register(Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, BuiltInRegistries.BLOCK.getKey(block));
        return register(key, properties -> new BlockItem(block, properties), new Item.Properties().useBlockDescriptionPrefix());
    }

    private static Item register(ResourceKey<Item> key, Function<Item.Properties, Item> factory, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}

package net.obvinex.cozysimprovedcats.item;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.item.custom.AncientCookedFishItem;
import net.obvinex.cozysimprovedcats.item.custom.CatCollarItem;
import net.obvinex.cozysimprovedcats.item.custom.TrainingStringItem;
import net.obvinex.cozysimprovedcats.item.custom.YarnBallItem;
import net.obvinex.cozysimprovedcats.platform.PlatformRegistries;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

/**
 * Registers the mod's items when the class loads. Food values and the string's durability are
 * read from ModConfig here, once, which is why the config screen marks them as needing a restart.
 */
public final class ModItems {
    /**
     * Raw ancient fish are the taming items (CatInteractionController).
     */
    public static final Item ANCIENT_COD = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.ANCIENT_COD,
            new Item(new Item.Properties().setId(ModItemIds.ANCIENT_COD).food(rawFish())));
    public static final Item ANCIENT_SALMON = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.ANCIENT_SALMON,
            new Item(new Item.Properties().setId(ModItemIds.ANCIENT_SALMON).food(rawFish())));
    /**
     * The effect lengths, 80 and 100 ticks of regeneration, are those of the earlier food
     * components for the cooked fish.
     */
    public static final Item ANCIENT_COOKED_COD = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.ANCIENT_COOKED_COD,
            new AncientCookedFishItem(new Item.Properties().setId(ModItemIds.ANCIENT_COOKED_COD).food(cookedFish()), 80));
    public static final Item ANCIENT_COOKED_SALMON = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.ANCIENT_COOKED_SALMON,
            new AncientCookedFishItem(new Item.Properties().setId(ModItemIds.ANCIENT_COOKED_SALMON).food(cookedFish()), 100));
    public static final Item TRAINING_STRING = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.TRAINING_STRING,
            new TrainingStringItem(new Item.Properties().setId(ModItemIds.TRAINING_STRING)
                    .durability(ModConfig.INSTANCE.misc.trainingStringDurability)));
    public static final Item CAT_COLLAR = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.CAT_COLLAR,
            new CatCollarItem(new Item.Properties().setId(ModItemIds.CAT_COLLAR)));
    public static final Item YARN_BALL = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.YARN_BALL,
            new YarnBallItem(new Item.Properties().setId(ModItemIds.YARN_BALL)));
    // Used up by CatInteractionController when a tamed cat accepts it (CatBreeding.treat).
    public static final Item CAT_TREAT = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.CAT_TREAT,
            new Item(new Item.Properties().setId(ModItemIds.CAT_TREAT)));

    private ModItems() {
    }

    /**
     * Calling this loads the class, which runs the registrations above; later calls do nothing.
     */
    public static void registerModItems() {
    }

    private static FoodProperties rawFish() {
        return new FoodProperties.Builder()
                .nutrition(ModConfig.INSTANCE.ancientFish.rawAncientFishNutritionAmount)
                .saturationModifier(ModConfig.INSTANCE.ancientFish.rawAncientFishSaturationModifier)
                .build();
    }

    private static FoodProperties cookedFish() {
        return new FoodProperties.Builder()
                .nutrition(ModConfig.INSTANCE.ancientFish.cookedAncientFishNutritionAmount)
                .saturationModifier(ModConfig.INSTANCE.ancientFish.cookedAncientFishSaturationModifier)
                .build();
    }
}

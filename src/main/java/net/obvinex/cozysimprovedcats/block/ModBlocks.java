/*
 * Registers the cat bed and cat food bowl blocks, their block entity types and their block items
 * through PlatformRegistries in static initializers, so all of them are created when the class
 * first loads. init adds both items to the functional blocks creative tab, and the initialized
 * flag turns repeat calls into no-ops.
 */
package net.obvinex.cozysimprovedcats.block;

import java.util.Set;

import net.obvinex.cozysimprovedcats.item.ModItemIds;
import net.obvinex.cozysimprovedcats.platform.CreativeModeTabEvents;
import net.obvinex.cozysimprovedcats.platform.PlatformRegistries;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
    public static final Identifier BED_ID = Identifier.fromNamespaceAndPath("cozys-improved-cats", "cat_bed");
    public static final ResourceKey<Block> BED_KEY = ResourceKey.create(Registries.BLOCK, BED_ID);
    public static final CatBedBlock CAT_BED = PlatformRegistries.register(BuiltInRegistries.BLOCK, BED_KEY,
            new CatBedBlock(BlockBehaviour.Properties.of()
                    .setId(BED_KEY)
                    .strength(1.5f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()));
    /**
     * Uses the same identifier as the bed block. It must stay after CAT_BED because static fields
     * initialize in order, and Set.of throws on a null element.
     */
    public static final BlockEntityType<CatBedBlockEntity> CAT_BED_ENTITY = PlatformRegistries.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            BED_ID,
            new BlockEntityType<>(CatBedBlockEntity::new, Set.of(CAT_BED)));
    public static final Item CAT_BED_ITEM = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.CAT_BED,
            new BlockItem(CAT_BED, new Item.Properties().setId(ModItemIds.CAT_BED).useBlockDescriptionPrefix()));
    public static final Identifier BOWL_ID = Identifier.fromNamespaceAndPath("cozys-improved-cats", "cat_food_bowl");
    public static final ResourceKey<Block> BOWL_KEY = ResourceKey.create(Registries.BLOCK, BOWL_ID);
    public static final CatFoodBowlBlock CAT_FOOD_BOWL = PlatformRegistries.register(BuiltInRegistries.BLOCK, BOWL_KEY,
            new CatFoodBowlBlock(BlockBehaviour.Properties.of().setId(BOWL_KEY).strength(2.0f)
                    .sound(SoundType.METAL).noOcclusion()));
    /**
     * Must stay after CAT_FOOD_BOWL for the same ordering reason, and lists only that block as
     * valid for the bowl entity.
     */
    public static final BlockEntityType<CatFoodBowlBlockEntity> CAT_FOOD_BOWL_ENTITY = PlatformRegistries.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, BOWL_ID,
            new BlockEntityType<>(CatFoodBowlBlockEntity::new, Set.of(CAT_FOOD_BOWL)));
    public static final Item CAT_FOOD_BOWL_ITEM = PlatformRegistries.register(BuiltInRegistries.ITEM, ModItemIds.CAT_FOOD_BOWL,
            new BlockItem(CAT_FOOD_BOWL, new Item.Properties().setId(ModItemIds.CAT_FOOD_BOWL).useBlockDescriptionPrefix()));
    private static boolean initialized;

    private ModBlocks() {
    }

    /**
     * Safe to call more than once; only the first call registers the tab listener.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS).register(output -> {
            output.accept(CAT_BED_ITEM);
            output.accept(CAT_FOOD_BOWL_ITEM);
        });
    }
}

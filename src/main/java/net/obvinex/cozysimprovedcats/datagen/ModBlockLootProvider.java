/*
 * Supplies block loot tables for the mod's two blocks. The cat bed drops itself with its COLOR
 * block state copied onto the item, and the food bowl simply drops itself.
 */
package net.obvinex.cozysimprovedcats.datagen;

import java.util.List;
import java.util.Set;

import net.obvinex.cozysimprovedcats.block.CatBedBlock;
import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.functions.CopyBlockState;

public final class ModBlockLootProvider extends BlockLootSubProvider {
    public ModBlockLootProvider(LootTableSubProvider.Context context) {
        // No blocks are marked explosion resistant, and the default feature flags apply.
        super(Set.of(), FeatureFlags.DEFAULT_FLAGS, context);
    }

    @Override
    public void generate() {
        // Copying COLOR keeps the bed's colour on the dropped item instead of losing it when the
        // bed is broken.
        add(ModBlocks.CAT_BED, createSingleItemTable(ModBlocks.CAT_BED)
                .apply(CopyBlockState.copyState(ModBlocks.CAT_BED)
                        .copy(CatBedBlock.COLOR)));

        this.dropSelf(ModBlocks.CAT_FOOD_BOWL);
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {
        // The blocks this provider declares; each block listed here needs a table added in
        // generate().
        return List.of(ModBlocks.CAT_BED, ModBlocks.CAT_FOOD_BOWL);
    }
}

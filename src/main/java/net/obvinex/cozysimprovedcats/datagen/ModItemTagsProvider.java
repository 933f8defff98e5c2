/*
 * Generates item tags under the mod's namespace. addTags fills the raw cat food tag with seven
 * vanilla raw meats and the two ancient fish, and declares the protected dropped food tag with no
 * entries.
 */
package net.obvinex.cozysimprovedcats.datagen;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.obvinex.cozysimprovedcats.item.ModItemIds;
import net.obvinex.cozysimprovedcats.util.CatFoodTags;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.references.ItemIds;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.common.data.ItemTagsProvider;

public final class ModItemTagsProvider extends ItemTagsProvider {
    public ModItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        // The mod id passed here is the namespace the generated tag files are written under.
        super(output, registries, "cozys-improved-cats");
    }

    @Override
    protected void addTags(HolderLookup.Provider registries) {
        // One appender receives each id in list order, so adding a food to the tag means adding
        // its id to this list.
        TagAppender<Item> foodItems = this.tag(CatFoodTags.RAW_FOODS);
        List.of(
                ItemIds.COD,
                ItemIds.SALMON,
                ItemIds.CHICKEN,
                ItemIds.BEEF,
                ItemIds.PORKCHOP,
                ItemIds.MUTTON,
                ItemIds.RABBIT,
                ModItemIds.ANCIENT_COD,
                ModItemIds.ANCIENT_SALMON).forEach(foodItems::add);

        // Registers the tag so it is generated even while empty
        this.tag(CatFoodTags.PROTECTED_DROPPED_FOOD);
    }
}

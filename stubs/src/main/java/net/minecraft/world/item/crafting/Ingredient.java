// Stand-in for net.minecraft.world.item.crafting.Ingredient (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a recipe slot accepts: a set of items. */
public record Ingredient(HolderSet<net.minecraft.world.item.Item> values) implements Predicate<ItemStack> {
    public static Ingredient of(ItemLike... items) {
        List<Holder<net.minecraft.world.item.Item>> holders = java.util.Arrays.stream(items)
                .map(item -> BuiltInRegistries.ITEM.wrapAsHolder(item.asItem())).toList();
        return new Ingredient(HolderSet.direct(holders));
    }

    public static Ingredient of(HolderSet<net.minecraft.world.item.Item> items) {
        return new Ingredient(items);
    }

    @Override
    public boolean test(ItemStack stack) {
        return values.stream().anyMatch(stack::is);
    }
}

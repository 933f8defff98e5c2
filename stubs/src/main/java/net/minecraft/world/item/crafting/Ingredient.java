// Stand-in for net.minecraft.world.item.crafting.Ingredient (Minecraft): only what the mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a recipe slot accepts: a set of items. */
public record Ingredient(HolderSet<Item> values) implements Predicate<ItemStack> {
    /**
     * Unlike Minecraft, whose item codec rejects minecraft:air, this stub accepts air as an
     * ingredient item.
     */
    private static final Codec<Holder<Item>> ITEM_CODEC = BuiltInRegistries.ITEM.byNameCodec().xmap(BuiltInRegistries.ITEM::wrapAsHolder, Holder::value);
    /**
     * A tag as {@code "#namespace:path"} (looked up in the registries the ops carry), one item id, or a list of item ids.
     */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Ingredient> parse(DynamicOps<T> ops, T input) {
            Optional<String> text = ops.getStringValue(input).result();
            if (text.isPresent() && text.get().startsWith("#")) {
                Identifier id = Identifier.tryParse(text.get().substring(1));
                if (id == null) return DataResult.error(() -> "Not a valid tag: " + text.get());
                if (!(ops instanceof RegistryOps<T> registryOps)) return DataResult.error(() -> "Can't look up tag " + id + " without registries");
                TagKey<Item> tag = TagKey.create(Registries.ITEM, id);
                return registryOps.lookupProvider().<Item>lookupOrThrow(Registries.ITEM).get(tag).map(set -> DataResult.success(new Ingredient(set)))
                        .orElseGet(() -> DataResult.error(() -> "Missing tag: " + id));
            }
            if (text.isPresent()) return ITEM_CODEC.parse(ops, input).map(item -> new Ingredient(HolderSet.direct(List.of(item))));
            return ITEM_CODEC.listOf(1, Integer.MAX_VALUE).parse(ops, input).map(items -> new Ingredient(HolderSet.direct(items)));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient ingredient) {
            if (ingredient.values() instanceof HolderSet.Named<Item> tag) return DataResult.success(ops.createString("#" + tag.key().location()));
            List<Holder<Item>> items = ingredient.values().contents();
            return items.size() == 1 ? ITEM_CODEC.encodeStart(ops, items.getFirst()) : ITEM_CODEC.listOf().encodeStart(ops, items);
        }
    };

    public static Ingredient of(ItemLike... items) {
        List<Holder<Item>> holders = java.util.Arrays.stream(items)
                .map(item -> BuiltInRegistries.ITEM.wrapAsHolder(item.asItem())).toList();
        return new Ingredient(HolderSet.direct(holders));
    }

    public static Ingredient of(HolderSet<Item> items) {
        return new Ingredient(items);
    }

    @Override
    public boolean test(ItemStack stack) {
        return values.stream().anyMatch(stack::is);
    }
}

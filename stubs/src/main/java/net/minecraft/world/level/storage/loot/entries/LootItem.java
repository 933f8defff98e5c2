// Stand-in for net.minecraft.world.level.storage.loot.entries.LootItem (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/** An entry that drops one item, then applies its functions. */
public record LootItem(Item item, List<LootItemFunction> functions) implements LootPoolEntryContainer {
    public static final Identifier TYPE = Identifier.withDefaultNamespace("item");
    /**
     * Only name and functions are decoded. The weight, quality and conditions that Minecraft's
     * item entries also accept are skipped, so every item entry is picked with the same odds and
     * always drops.
     */
    public static final MapCodec<LootItem> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("name").forGetter(LootItem::item),
            LootItemFunction.CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(LootItem::functions))
            .apply(instance, LootItem::new));

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item.asItem());
    }

    @Override
    public void createItemStack(Consumer<ItemStack> output, LootContext context) {
        ItemStack stack = new ItemStack(item);
        for (LootItemFunction function : functions) stack = function.apply(stack, context);
        output.accept(stack);
    }

    public static final class Builder implements LootPoolEntryContainer.Builder {
        private final Item item;
        private final List<LootItemFunction> functions = new ArrayList<>();

        private Builder(Item item) {
            this.item = item;
        }

        @Override
        public LootPoolEntryContainer build() {
            return new LootItem(item, List.copyOf(functions));
        }
    }
}

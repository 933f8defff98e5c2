// Stand-in for net.minecraft.world.item.ItemStackTemplate (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;

/** An immutable description of a stack: item, count and component changes. */
public record ItemStackTemplate(Holder<Item> item, int count, DataComponentPatch components) {
    /** As the stack codec: {@code id}, {@code count} (1 when absent), {@code components}. */
    public static final Codec<ItemStackTemplate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ItemStack.ITEM_CODEC.fieldOf("id").forGetter(ItemStackTemplate::item),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStackTemplate::count),
            ItemStack.PATCH_CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStackTemplate::components))
            .apply(instance, ItemStackTemplate::new));

    public ItemStackTemplate(Item item) {
        this(item, 1);
    }

    public ItemStackTemplate(Item item, int count) {
        this(BuiltInRegistries.ITEM.wrapAsHolder(item), count, DataComponentPatch.EMPTY);
    }

    public ItemStack create() {
        return new ItemStack(item, count, components);
    }
}

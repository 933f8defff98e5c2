// Stand-in for net.minecraft.world.item.ItemStackTemplate (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;

/** An immutable description of a stack: item, count and component changes. */
public record ItemStackTemplate(Holder<Item> item, int count, DataComponentPatch components) {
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

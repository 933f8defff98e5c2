// Stand-in for net.minecraft.world.level.storage.loot.functions.LootItemFunction (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Changes a stack a loot table produced. */
public interface LootItemFunction {
    ItemStack apply(ItemStack stack, LootContext context);

    interface Builder {
        LootItemFunction build();
    }
}

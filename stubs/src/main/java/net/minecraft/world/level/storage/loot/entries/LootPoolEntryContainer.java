// Stand-in for net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** An entry of a loot pool. */
public interface LootPoolEntryContainer {
    void createItemStack(Consumer<ItemStack> output, LootContext context);

    interface Builder {
        LootPoolEntryContainer build();
    }
}

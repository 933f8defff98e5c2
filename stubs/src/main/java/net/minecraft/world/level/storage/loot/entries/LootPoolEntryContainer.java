// Stand-in for net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.entries;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** An entry of a loot pool. */
public interface LootPoolEntryContainer {
    /** {@code type} names the kind of entry; here only {@code minecraft:item}. */
    Codec<LootPoolEntryContainer> CODEC = Identifier.CODEC.dispatch("type", entry -> LootItem.TYPE, type -> type.equals(LootItem.TYPE) ? LootItem.MAP_CODEC : null);

    void createItemStack(Consumer<ItemStack> output, LootContext context);

    interface Builder {
        LootPoolEntryContainer build();
    }
}

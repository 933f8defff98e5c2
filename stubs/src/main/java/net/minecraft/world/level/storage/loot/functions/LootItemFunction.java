// Stand-in for net.minecraft.world.level.storage.loot.functions.LootItemFunction (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Changes a stack a loot table produced. */
public interface LootItemFunction {
    /** {@code function} names the kind of function; here only {@code minecraft:copy_state}. */
    Codec<LootItemFunction> CODEC = Identifier.CODEC.dispatch("function", function -> CopyBlockState.TYPE,
            type -> type.equals(CopyBlockState.TYPE) ? CopyBlockState.MAP_CODEC : null);

    ItemStack apply(ItemStack stack, LootContext context);

    interface Builder {
        LootItemFunction build();
    }
}

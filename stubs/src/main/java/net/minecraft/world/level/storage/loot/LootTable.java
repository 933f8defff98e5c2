// Stand-in for net.minecraft.world.level.storage.loot.LootTable (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.util.context.ContextKeySet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.neoforged.neoforge.common.loot.LootModifierManager;

/** A loot table: its pools are rolled in order, then its functions and NeoForge's global modifiers apply. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(null, List.of(), List.of());
    /** A table file: {@code type} (the kind of roll), {@code pools}, {@code functions}. */
    public static final Codec<LootTable> DIRECT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LootContextParamSets.CODEC.optionalFieldOf("type").forGetter(table -> Optional.ofNullable(table.paramSet)),
            LootPool.CODEC.listOf().optionalFieldOf("pools", List.of()).forGetter(LootTable::getPools),
            LootItemFunction.CODEC.listOf().optionalFieldOf("functions", List.of()).forGetter(table -> table.functions))
            .apply(instance, (type, pools, functions) -> new LootTable(type.orElse(null), pools, functions)));
    private final ContextKeySet paramSet;
    private final List<LootPool> pools;
    private final List<LootItemFunction> functions;

    private LootTable(ContextKeySet paramSet, List<LootPool> pools, List<LootItemFunction> functions) {
        this.paramSet = paramSet;
        this.pools = new ArrayList<>(pools);
        this.functions = List.copyOf(functions);
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /** NeoForge: adds a pool (loot table events and modifiers use it). */
    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    public List<LootPool> getPools() {
        return List.copyOf(pools);
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        for (LootPool pool : pools)
            pool.addRandomItems(stack -> {
                ItemStack result = stack;
                for (LootItemFunction function : functions) result = function.apply(result, context);
                // Stacks are collected exactly as the pool and functions produce them. Minecraft
                // splits any stack that is larger than its maximum stack size into several stacks;
                // this stub keeps such a stack whole.
                if (!result.isEmpty()) items.add(result);
            }, context);
        return LootModifierManager.modify(items, context);
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();
        private final List<LootItemFunction> functions = new ArrayList<>();
        private ContextKeySet paramSet;

        public Builder setParamSet(ContextKeySet paramSet) {
            this.paramSet = paramSet;
            return this;
        }

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }

        public LootTable build() {
            return new LootTable(paramSet, pools, functions);
        }
    }
}

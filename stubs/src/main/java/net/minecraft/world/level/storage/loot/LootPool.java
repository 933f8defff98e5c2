// Stand-in for net.minecraft.world.level.storage.loot.LootPool (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.ints.ConstantValue;

/** Rolls a number of times; each roll picks one of the entries at random, if the conditions pass. */
public class LootPool {
    /**
     * Only entries, conditions and rolls are decoded. A pool's functions and bonus_rolls, which
     * Minecraft also reads, are skipped as unknown keys, so they have no effect here.
     */
    public static final Codec<LootPool> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LootPoolEntryContainer.CODEC.listOf().fieldOf("entries").forGetter(pool -> pool.entries),
            LootItemCondition.CODEC.listOf().optionalFieldOf("conditions", List.of()).forGetter(pool -> pool.conditions),
            NumberProvider.CODEC.fieldOf("rolls").forGetter(pool -> pool.rolls))
            .apply(instance, LootPool::new));
    private final List<LootPoolEntryContainer> entries;
    private final List<LootItemCondition> conditions;
    private final NumberProvider rolls;

    private LootPool(List<LootPoolEntryContainer> entries, List<LootItemCondition> conditions, NumberProvider rolls) {
        this.entries = List.copyOf(entries);
        this.conditions = List.copyOf(conditions);
        this.rolls = rolls;
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public void addRandomItems(Consumer<ItemStack> output, LootContext context) {
        if (entries.isEmpty() || !conditions.stream().allMatch(condition -> condition.test(context))) return;
        int count = rolls.getInt(context);
        for (int roll = 0; roll < count; roll++)
            entries.get(context.getRandom().nextInt(entries.size())).createItemStack(output, context);
    }

    public static class Builder {
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private NumberProvider rolls = new ConstantValue(1.0F);

        public Builder setRolls(Holder<? extends NumberProvider> rolls) {
            this.rolls = rolls.value();
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        public LootPool build() {
            return new LootPool(entries, conditions, rolls);
        }
    }
}

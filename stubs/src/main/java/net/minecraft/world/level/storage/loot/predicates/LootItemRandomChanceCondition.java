// Stand-in for net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

/** Passes with a fixed probability. */
public record LootItemRandomChanceCondition(float probability) implements LootItemCondition {
    @Override
    public boolean test(LootContext context) {
        return context.getRandom().nextFloat() < probability;
    }

    public static LootItemCondition.Builder randomChance(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }
}

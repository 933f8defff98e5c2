// Stand-in for net.minecraft.world.level.storage.loot.predicates.LootItemCondition (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

/** A condition a loot pool or entry must pass. */
public interface LootItemCondition {
    boolean test(LootContext context);

    interface Builder {
        LootItemCondition build();
    }
}

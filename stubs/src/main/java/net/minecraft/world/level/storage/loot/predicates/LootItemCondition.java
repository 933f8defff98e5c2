// Stand-in for net.minecraft.world.level.storage.loot.predicates.LootItemCondition (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

import net.minecraft.world.level.storage.loot.LootContext;

/** A condition a loot pool or entry must pass. */
public interface LootItemCondition {
    /** {@code condition} names the kind of condition; here only {@code minecraft:survives_explosion}. */
    Codec<LootItemCondition> CODEC = Identifier.CODEC.dispatch("condition", condition -> ExplosionCondition.TYPE,
            type -> type.equals(ExplosionCondition.TYPE) ? ExplosionCondition.MAP_CODEC : null);

    boolean test(LootContext context);

    interface Builder {
        LootItemCondition build();
    }
}

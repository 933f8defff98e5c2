// Stand-in for net.minecraft.world.level.storage.loot.predicates.ExplosionCondition (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** A drop survives an explosion of radius r with chance 1/r; without an explosion it always passes. */
public record ExplosionCondition() implements LootItemCondition {
    public static final Identifier TYPE = Identifier.withDefaultNamespace("survives_explosion");
    public static final MapCodec<ExplosionCondition> MAP_CODEC = MapCodec.unit(ExplosionCondition::new);

    @Override
    public boolean test(LootContext context) {
        Float radius = context.getOptional(LootContextParams.EXPLOSION_RADIUS);
        return radius == null || context.getRandom().nextFloat() <= 1.0F / radius;
    }

    public static LootItemCondition.Builder survivesExplosion() {
        return ExplosionCondition::new;
    }
}

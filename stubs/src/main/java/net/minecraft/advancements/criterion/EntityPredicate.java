// Stand-in for net.minecraft.advancements.criterion.EntityPredicate (Minecraft): only what the mod calls.
package net.minecraft.advancements.criterion;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

/** Conditions on an entity (here: its type). */
public record EntityPredicate(Optional<Identifier> type) {
    /**
     * Reads only type: a file's other conditions are dropped and never fail a match, unlike the
     * game.
     */
    public static final Codec<EntityPredicate> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.xmap(Identifier::parse, Identifier::toString).optionalFieldOf("type").forGetter(EntityPredicate::type))
            .apply(instance, EntityPredicate::new));
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC =
            CODEC.xmap(ContextAwarePredicate::new, ContextAwarePredicate::entity);

    public boolean matches(Entity entity) {
        return type.map(id -> id.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))).orElse(true);
    }
}

// Stand-in for net.minecraft.advancements.criterion.ContextAwarePredicate (Minecraft): only what the mod calls.
package net.minecraft.advancements.criterion;

import net.minecraft.world.entity.Entity;

/** An entity predicate checked against the entity a trigger fires for. */
public record ContextAwarePredicate(EntityPredicate entity) {
    public boolean matches(Entity target) {
        return entity.matches(target);
    }
}

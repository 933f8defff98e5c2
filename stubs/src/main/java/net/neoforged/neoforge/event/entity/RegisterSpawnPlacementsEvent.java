// Stand-in for net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod buses so mods set spawn placements (replacing or combining with existing ones). */
public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.SpawnPredicate<T> previous = SpawnPlacements.getPredicate(type);
        SpawnPlacements.SpawnPredicate<T> combined = switch (operation) {
            case REPLACE -> predicate;
            case AND -> (entityType, level, reason, pos, random) -> previous.test(entityType, level, reason, pos, random)
                    && predicate.test(entityType, level, reason, pos, random);
            case OR -> (entityType, level, reason, pos, random) -> previous.test(entityType, level, reason, pos, random)
                    || predicate.test(entityType, level, reason, pos, random);
        };
        // Each call here writes to SpawnPlacements at once, while NeoForge gathers the
        // registrations during the event and applies the merged result after it.
        SpawnPlacements.register(type, placement, heightmap, combined);
    }

    public enum Operation {
        REPLACE,
        OR,
        AND
    }
}

// Stand-in for net.minecraft.world.entity.EntitySpawnReason (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/** Why an entity is being spawned. */
public enum EntitySpawnReason {
    NATURAL,
    CHUNK_GENERATION,
    SPAWNER,
    STRUCTURE,
    BREEDING,
    MOB_SUMMONED,
    COMMAND,
    DISPENSER,
    SPAWN_ITEM_USE,
    CONVERSION,
    LOAD,
    TRIGGERED
}

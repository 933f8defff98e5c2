// Stand-in for net.minecraft.world.entity.SpawnGroupData (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/** Data shared by mobs spawned as a group. */
public interface SpawnGroupData {
}

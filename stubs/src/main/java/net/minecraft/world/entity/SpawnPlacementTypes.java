// Stand-in for net.minecraft.world.entity.SpawnPlacementTypes (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/** The vanilla placement types the mod uses. */
public final class SpawnPlacementTypes {
    public static final SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;

    private SpawnPlacementTypes() {
    }
}

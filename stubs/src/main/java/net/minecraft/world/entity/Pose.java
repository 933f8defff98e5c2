// Stand-in for net.minecraft.world.entity.Pose (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/** An entity's body pose. */
public enum Pose {
    STANDING,
    SLEEPING,
    SITTING,
    CROUCHING,
    DYING
}

// Stand-in for net.minecraft.world.InteractionHand (Minecraft): only what the mod calls.
package net.minecraft.world;

/** The hand a player uses. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}

// Stand-in for net.minecraft.world.inventory.ContainerInput (Minecraft): only what the mod calls.
package net.minecraft.world.inventory;

/** The kind of click a player makes in a menu. */
public enum ContainerInput {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    CLONE,
    THROW,
    QUICK_CRAFT,
    PICKUP_ALL
}

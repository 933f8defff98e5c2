// Stand-in for net.minecraft.world.item.ItemDisplayContext (Minecraft): only what the mod calls.
package net.minecraft.world.item;

/** Where an item is being drawn. */
public enum ItemDisplayContext {
    NONE,
    GROUND,
    GUI
}

// Stand-in for net.minecraft.client.renderer.item.ItemModel (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.item;

/** How an item is drawn (data-driven in the game). */
public interface ItemModel {
    /** An item model as read from data, before baking. */
    interface Unbaked {
    }
}

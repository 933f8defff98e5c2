// Stand-in for net.minecraft.client.renderer.item.ItemModel (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.item;

import com.google.gson.JsonElement;

/** How an item is drawn (data-driven in the game). */
public interface ItemModel {
    /** An item model as read from data, before baking. */
    interface Unbaked {
        /** Its JSON in an item's model definition file. */
        JsonElement toJson();
    }
}

// Stand-in for net.minecraft.client.data.models.ItemModelOutput (Minecraft): only what the mod calls.
package net.minecraft.client.data.models;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.world.item.Item;

/** Where generated item models go. */
public interface ItemModelOutput {
    void accept(Item item, ItemModel.Unbaked model);
}

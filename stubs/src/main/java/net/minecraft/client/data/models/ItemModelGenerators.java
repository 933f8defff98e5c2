// Stand-in for net.minecraft.client.data.models.ItemModelGenerators (Minecraft): only what the mod calls.
package net.minecraft.client.data.models;

import java.util.function.BiConsumer;

import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.resources.Identifier;

/** Where a model provider's item model definitions and item models go. */
public class ItemModelGenerators {

    public ItemModelGenerators(ItemModelOutput itemModelOutput, BiConsumer<Identifier, ModelInstance> modelOutput) {
    }
}

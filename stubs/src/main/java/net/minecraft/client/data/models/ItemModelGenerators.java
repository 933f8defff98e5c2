// Stand-in for net.minecraft.client.data.models.ItemModelGenerators (Minecraft): only what the mod calls.
package net.minecraft.client.data.models;

import java.util.function.BiConsumer;

import net.minecraft.client.data.models.model.ModelInstance;
import net.minecraft.resources.Identifier;

/** Where a model provider's item model definitions and item models go. */
public class ItemModelGenerators {
    public final ItemModelOutput itemModelOutput;
    public final BiConsumer<Identifier, ModelInstance> modelOutput;

    public ItemModelGenerators(ItemModelOutput itemModelOutput, BiConsumer<Identifier, ModelInstance> modelOutput) {
        this.itemModelOutput = itemModelOutput;
        this.modelOutput = modelOutput;
    }
}

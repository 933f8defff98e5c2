// Stand-in for net.minecraft.client.data.models.model.ModelTemplate (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.model;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;

/** A parent model with texture slots; create() makes a child model filling them. */
public class ModelTemplate {
    private final Optional<Identifier> model;
    private final List<TextureSlot> requiredSlots;

    /**
     * The suffix argument is dropped here, unlike Minecraft, which keeps it for the create
     * overloads that build a model location from a block.
     */
    public ModelTemplate(Optional<Identifier> model, Optional<String> suffix, TextureSlot... requiredSlots) {
        this.model = model;
        this.requiredSlots = List.of(requiredSlots);
    }

    public Identifier create(Identifier id, TextureMapping textures, BiConsumer<Identifier, ModelInstance> output) {
        for (TextureSlot slot : requiredSlots)
            if (!textures.slots().containsKey(slot)) throw new IllegalStateException("Missing texture " + slot.id() + " for model " + id);
        output.accept(id, () -> {
            JsonObject json = new JsonObject();
            model.ifPresent(parent -> json.addProperty("parent", parent.toString()));
            JsonObject slots = new JsonObject();
            textures.slots().forEach((slot, texture) -> slots.addProperty(slot.id(), texture.toString()));
            json.add("textures", slots);
            return json;
        });
        return id;
    }
}

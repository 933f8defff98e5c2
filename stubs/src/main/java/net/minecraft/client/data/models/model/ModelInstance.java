// Stand-in for net.minecraft.client.data.models.model.ModelInstance (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.model;

import java.util.function.Supplier;

import com.google.gson.JsonElement;

/** A generated model's JSON. */
@FunctionalInterface
public interface ModelInstance extends Supplier<JsonElement> {
}

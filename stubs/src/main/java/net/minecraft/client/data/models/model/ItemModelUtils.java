// Stand-in for net.minecraft.client.data.models.model.ItemModelUtils (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.Property;

/** Builders of item model definitions. */
public final class ItemModelUtils {
    private ItemModelUtils() {
    }

    public static ItemModel.Unbaked plainModel(Identifier model) {
        return new Plain(model);
    }

    public static <T extends Comparable<T>> ItemModel.Unbaked selectBlockItemProperty(Property<T> property, ItemModel.Unbaked fallback,
            Map<T, ItemModel.Unbaked> cases) {
        return new SelectBlockState<>(property, fallback, Collections.unmodifiableMap(new LinkedHashMap<>(cases)));
    }

    public record Plain(Identifier model) implements ItemModel.Unbaked {
        @Override
        public JsonElement toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:model");
            json.addProperty("model", model.toString());
            return json;
        }
    }

    public record SelectBlockState<T extends Comparable<T>>(Property<T> property, ItemModel.Unbaked fallback,
            Map<T, ItemModel.Unbaked> cases) implements ItemModel.Unbaked {
        /** A model per value of the item's block-state property, in the cases' order, and the fallback. */
        @Override
        public JsonElement toJson() {
            JsonArray list = new JsonArray();
            cases.forEach((value, model) -> {
                JsonObject entry = new JsonObject();
                entry.addProperty("when", property.getName(value));
                entry.add("model", model.toJson());
                list.add(entry);
            });
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:select");
            json.addProperty("property", "minecraft:block_state");
            json.addProperty("block_state_property", property.getName());
            json.add("cases", list);
            json.add("fallback", fallback.toJson());
            return json;
        }
    }
}

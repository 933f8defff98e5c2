// Stand-in for net.minecraft.client.data.models.model.ItemModelUtils (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.model;

import java.util.Map;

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
        return new SelectBlockState<>(property, fallback, Map.copyOf(cases));
    }

    public record Plain(Identifier model) implements ItemModel.Unbaked {
    }

    public record SelectBlockState<T extends Comparable<T>>(Property<T> property, ItemModel.Unbaked fallback,
            Map<T, ItemModel.Unbaked> cases) implements ItemModel.Unbaked {
    }
}

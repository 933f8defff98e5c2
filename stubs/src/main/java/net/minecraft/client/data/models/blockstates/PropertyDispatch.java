// Stand-in for net.minecraft.client.data.models.blockstates.PropertyDispatch (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.blockstates;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

/** Values (models) chosen by block-state property values, keyed as the block-state file writes them ({@code color=red}). */
public class PropertyDispatch<V> {
    private final Map<String, V> values;

    private PropertyDispatch(Map<String, V> values) {
        this.values = values;
    }

    public Map<String, V> values() {
        return values;
    }

    public static <T extends Comparable<T>> C1<net.minecraft.client.data.models.MultiVariant, T> initial(Property<T> property) {
        return new C1<>(property);
    }

    /** A dispatch on one property. */
    public static class C1<V, T extends Comparable<T>> {
        private final Property<T> property;

        C1(Property<T> property) {
            this.property = property;
        }

        public PropertyDispatch<V> generate(Function<T, V> function) {
            Map<String, V> values = new LinkedHashMap<>();
            for (T value : property.getPossibleValues()) values.put(property.getName() + "=" + property.getName(value), function.apply(value));
            return new PropertyDispatch<>(values);
        }
    }
}

// Stand-in for net.minecraft.world.level.block.state.StateDefinition (Minecraft): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/** Every state of a block: one per combination of its properties' values. */
public class StateDefinition<O, S> {
    /**
     * Makes each combination of property values once and lets every state look the others up here;
     * any() gives the state with each property at its first value.
     */
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties) {
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations)
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> extended = new LinkedHashMap<>(partial);
                    extended.put(property, value);
                    next.add(extended);
                }
            combinations = next;
        }
        for (Map<Property<?>, Comparable<?>> values : combinations)
            states.put(values, new BlockState((net.minecraft.world.level.block.Block) owner, values, this::lookup));
    }

    private BlockState lookup(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    @SuppressWarnings("unchecked")
    public S any() {
        return (S) states.values().iterator().next();
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new HashMap<>();
        private final List<Property<?>> order = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are rejected here; Minecraft also checks name format and needs two
         * or more values.
         */
        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                if (properties.put(property.getName(), property) != null)
                    throw new IllegalArgumentException("Duplicate property " + property.getName());
                order.add(property);
            }
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>(owner, order);
        }
    }
}

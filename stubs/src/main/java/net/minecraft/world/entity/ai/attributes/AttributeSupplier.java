// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The attributes an entity type has, with their base values. */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> baseValues;

    AttributeSupplier(Map<Holder<Attribute>, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return baseValues.containsKey(attribute);
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        Double value = baseValues.get(attribute);
        if (value == null) throw new IllegalArgumentException("Can't find attribute " + attribute.unwrapKey().orElse(null));
        return value;
    }

    public double getValue(Holder<Attribute> attribute) {
        return createInstance(attribute).getValue();
    }

    /**
     * A missing attribute throws here through getBaseValue, while Minecraft's createInstance gives
     * null for an attribute the supplier lacks.
     */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.setBaseValue(getBaseValue(attribute));
        return instance;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> baseValues = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double baseValue) {
            baseValues.put(attribute, baseValue);
            return this;
        }

        public AttributeSupplier build() {
            return new AttributeSupplier(baseValues);
        }
    }
}

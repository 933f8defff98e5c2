// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;

/** An entity's attribute instances, created from its type's supplier as they are asked for. */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        if (!supplier.hasAttribute(attribute)) return null;
        return attributes.computeIfAbsent(attribute, supplier::createInstance);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return supplier.hasAttribute(attribute);
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.getValue() : supplier.getValue(attribute);
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.getBaseValue() : supplier.getBaseValue(attribute);
    }

    /** Every attribute changed from its default, for saving. */
    public List<AttributeInstance.Packed> pack() {
        List<AttributeInstance.Packed> packed = new ArrayList<>();
        attributes.values().forEach(instance -> packed.add(instance.pack()));
        return packed;
    }

    /** Applies saved attributes this map has; unknown ones are skipped. */
    public void apply(List<AttributeInstance.Packed> packed) {
        for (AttributeInstance.Packed value : packed) {
            AttributeInstance instance = getInstance(value.attribute());
            if (instance != null) instance.apply(value);
        }
    }
}

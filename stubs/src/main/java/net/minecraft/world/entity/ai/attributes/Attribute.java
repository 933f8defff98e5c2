// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** A numeric entity attribute with a default and a range. */
public class Attribute {
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}

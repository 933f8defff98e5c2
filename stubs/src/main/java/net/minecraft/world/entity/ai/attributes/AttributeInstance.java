// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** One attribute of an entity: its base value and modifiers (permanent ones are saved). */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Map<Identifier, AttributeModifier> permanentModifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        // Only stores the value in this stub; the game's AttributeInstance, when the value
        // changes, marks itself dirty so the owning map learns of it and syncs it.
        this.baseValue = baseValue;
    }

    public Set<AttributeModifier> getPermanentModifiers() {
        return Set.copyOf(permanentModifiers.values());
    }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null)
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanentModifiers.put(modifier.id(), modifier);
    }

    public void removeModifiers() {
        modifiers.clear();
        permanentModifiers.clear();
    }

    /** Base plus additions, times (1 + base multipliers), times each total multiplier; then clamped. */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) value += modifier.amount();
        double result = value;
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += value * modifier.amount();
        for (AttributeModifier modifier : modifiers.values())
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + modifier.amount();
        return attribute.value().sanitizeValue(result);
    }

    public Packed pack() {
        return new Packed(attribute, baseValue, List.copyOf(permanentModifiers.values()));
    }

    public void apply(Packed packed) {
        baseValue = packed.baseValue();
        removeModifiers();
        packed.modifiers().forEach(this::addPermanentModifier);
    }

    /** The saved form: attribute, base value and permanent modifiers. */
    public record Packed(Holder<Attribute> attribute, double baseValue, List<AttributeModifier> modifiers) {
        public static final Codec<Packed> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.comapFlatMap(id -> {
                    Identifier parsed = Identifier.tryParse(id);
                    return parsed == null ? com.mojang.serialization.DataResult.<Holder<Attribute>>error(() -> "Not a valid id: " + id)
                            : BuiltInRegistries.ATTRIBUTE.get(parsed).<com.mojang.serialization.DataResult<Holder<Attribute>>>map(
                                    com.mojang.serialization.DataResult::success)
                            .orElseGet(() -> com.mojang.serialization.DataResult.error(() -> "Unknown attribute: " + id));
                }, holder -> holder.unwrapKey().orElseThrow().identifier().toString()).fieldOf("id").forGetter(Packed::attribute),
                Codec.DOUBLE.fieldOf("base").forGetter(Packed::baseValue),
                AttributeModifier.CODEC.listOf().optionalFieldOf("modifiers", List.of()).forGetter(Packed::modifiers))
                .apply(instance, Packed::new));
        public static final Codec<List<Packed>> LIST_CODEC = CODEC.listOf();

        public Packed {
            modifiers = new ArrayList<>(modifiers);
        }
    }
}

/*
 * Turns the `attributes` entry of saved cat data into packed attribute instances and rejects bad
 * input by throwing IllegalArgumentException. read checks the raw tag, parses it with a
 * registry-aware NBT context, then runs validate; readSupported also demands that the destination
 * map knows every attribute. samePersistentAttributes compares two lists by attribute after
 * checking both.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.DataResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Reads and validates saved native cat attributes.
 */
public final class CatAttributeState {
    /**
     * Static helpers only; never instantiated.
     */
    private CatAttributeState() {}

    /**
     * A missing key gives an empty list; otherwise any failure in the raw check, the parse or
     * validate throws instead of dropping entries.
     */
    public static List<AttributeInstance.Packed> read(CompoundTag data, HolderLookup.Provider lookup) {
        if (!data.contains("attributes")) {
            return List.of();
        }

        // Runs on the raw tag before parsing, so a tag that fails this check is never decoded.
        NativeSnapshotSafety.validateAttributes(data);
        DataResult<List<AttributeInstance.Packed>> parsed = AttributeInstance.Packed.LIST_CODEC.parse(
                lookup.createSerializationContext(NbtOps.INSTANCE),
                data.get("attributes")
        );
        if (parsed.error().isPresent()) {
            throw new IllegalArgumentException("Invalid native cat attributes: " + parsed.error().orElseThrow().message());
        }
        return validate(parsed.result().orElseThrow());
    }


    /**
     * All or nothing: a single attribute that the destination map lacks rejects the whole list,
     * and none is returned.
     */
    public static List<AttributeInstance.Packed> readSupported(
            CompoundTag data,
            HolderLookup.Provider lookup,
            AttributeMap destination
    ) {
        List<AttributeInstance.Packed> attributes = read(data, lookup);
        if (attributes.stream().anyMatch(value -> !destination.hasAttribute(value.attribute()))) {
            throw new IllegalArgumentException("Unsupported native cat attribute; saved record retained");
        }
        return attributes;
    }

    /**
     * Each attribute holder may appear once, with a finite base value (no NaN or infinity);
     * modifier ids need only be unique within one attribute, so two attributes may share one. An
     * empty list passes, and the result is an unmodifiable copy.
     */
    public static List<AttributeInstance.Packed> validate(List<AttributeInstance.Packed> attributes) {
        HashSet<Holder<Attribute>> seen = new HashSet<>();
        for (AttributeInstance.Packed attribute : attributes) {
            if (!seen.add(attribute.attribute()) || !Double.isFinite(attribute.baseValue())) {
                throw new IllegalArgumentException("Duplicate or non-finite native cat attribute");
            }
            HashSet<Identifier> modifiers = new HashSet<>();
            for (AttributeModifier modifier : attribute.modifiers()) {
                if (!modifiers.add(modifier.id()) || !Double.isFinite(modifier.amount())) {
                    throw new IllegalArgumentException("Duplicate or non-finite persistent cat modifier");
                }
            }
        }
        return List.copyOf(attributes);
    }

    /**
     * Keyed by attribute, so list order doesn't matter; entries are compared with the Packed
     * equality. Duplicates in either list throw through validate rather than returning false.
     */
    public static boolean samePersistentAttributes(
            List<AttributeInstance.Packed> expected,
            List<AttributeInstance.Packed> actual
    ) {
        HashMap<Holder<Attribute>, AttributeInstance.Packed> left = new HashMap<>();
        HashMap<Holder<Attribute>, AttributeInstance.Packed> right = new HashMap<>();
        validate(expected).forEach(value -> left.put(value.attribute(), value));
        validate(actual).forEach(value -> right.put(value.attribute(), value));
        return left.equals(right);
    }
}

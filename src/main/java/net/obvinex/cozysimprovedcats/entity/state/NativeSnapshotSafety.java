/*
 * Checks a native entity NBT snapshot and throws the IllegalArgumentException built by failure at
 * the first problem found. validate runs in order: the DataVersion range, rejection of legacy
 * keys, attributes, drop_chances, then each equipment slot, whose stack goes through nativeItem.
 * nativeItem recurses into container and bundle contents with a depth limit and a node counter
 * shared across one stack. The helpers list, keys, identifier, finite and finiteProbability turn a
 * missing, wrong-type or out-of-range value into a failure. validateLegacyDropPolicies is separate
 * from validate.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Rejects native entity snapshot data that cannot be restored safely without a source-version-aware
 * attribute/equipment adapter.
 */
public final class NativeSnapshotSafety {
    public static final String DATA_VERSION = "DataVersion";
    /**
     * If any of these keys is present, validate fails whatever its value.
     */
    private static final List<String> LEGACY = List.of("Attributes", "ArmorItems", "HandItems",
            "ArmorDropChances", "HandDropChances", "BodyArmorItem", "BodyArmorDropChance",
            "body_armor_item", "body_armor_drop_chance", "SaddleItem", "saddle_item", "ArmorItem", "armor_item");

    private NativeSnapshotSafety() {
    }

    public static void validate(CompoundTag state) {
        // DataVersion is optional, but when present it must be an IntTag from 0 up to the running
        // game's data version, so a snapshot from a newer game is rejected.
        if (state.contains(DATA_VERSION) && (!(state.get(DATA_VERSION) instanceof IntTag)
                || state.getIntOr(DATA_VERSION, -1) < 0
                || state.getIntOr(DATA_VERSION, -1) > SharedConstants.getCurrentVersion().dataVersion().version())) {
            throw failure("unsupported or wrong-type native DataVersion");
        }
        // Collects every legacy key present, in list order, so a single message names them all,
        // for example [Attributes, HandItems].
        List<String> legacy = LEGACY.stream().filter(state::contains).toList();
        if (!legacy.isEmpty()) {
            throw failure("legacy native snapshot fields " + legacy);
        }
        validateAttributes(state);
        validateDropPolicies(state);
        if (state.contains("equipment")) {
            CompoundTag equipment = state.getCompound("equipment")
                    .orElseThrow(() -> failure("wrong-type native equipment"));
            // Equipment keys must be serialized EquipmentSlot names, and the value under each must
            // be an item compound.
            Set<String> slots = Arrays.stream(EquipmentSlot.values())
                    .map(EquipmentSlot::getSerializedName).collect(Collectors.toSet());
            for (String key : equipment.keySet()) {
                if (!slots.contains(key)) {
                    throw failure("unknown native equipment slot " + key);
                }
                CompoundTag item = equipment.getCompound(key)
                        .orElseThrow(() -> failure("wrong-type equipped stack"));
                // A fresh counter for each equipped stack makes the limit of 4096 nodes apply to
                // each stack separately, starting at depth 0.
                nativeItem(item, 0, new int[]{0});
            }
        }
    }

    public static void validateDropPolicies(CompoundTag state) {
        if (!state.contains("drop_chances")) {
            return;
        }
        CompoundTag values = state.getCompound("drop_chances")
                .orElseThrow(() -> failure("wrong-type native drop policies"));
        Set<String> slots = Arrays.stream(EquipmentSlot.values())
                .map(EquipmentSlot::getSerializedName).collect(Collectors.toSet());
        for (String slot : values.keySet()) {
            if (!slots.contains(slot)) {
                throw failure("unknown native drop-policy slot " + slot);
            }
            finiteProbability(values.get(slot), slot);
        }
    }

    /**
     * Requires legacy drop-chance fields to hold finite, non-negative float values of the expected count.
     */
    public static void validateLegacyDropPolicies(CompoundTag state) {
        if (state.contains("body_armor_drop_chance")) {
            finiteProbability(state.get("body_armor_drop_chance"), "body_armor_drop_chance");
        }
        for (String key : List.of("ArmorDropChances", "HandDropChances")) {
            if (!state.contains(key)) {
                continue;
            }
            ListTag values = state.getList(key).orElseThrow(() -> failure("wrong-type legacy drop-policy array " + key));
            // Armor arrays need exactly 4 entries and hand arrays need 2, so a 3-element
            // ArmorDropChances fails on size before any entry is read.
            int expected = key.equals("ArmorDropChances") ? 4 : 2;
            if (values.size() != expected) {
                throw failure("wrong-sized legacy drop-policy array " + key);
            }
            for (int i = 0; i < expected; i++) {
                finiteProbability(values.get(i), key + "[" + i + "]");
            }
        }
    }

    private static void finiteProbability(Tag tag, String field) {
        // Only FloatTag passes, so a DoubleTag or IntTag with a valid value fails, as does the
        // null tag from a missing key.
        if (!(tag instanceof FloatTag value) || !Float.isFinite(value.value()) || value.value() < 0.0F) {
            throw failure("non-finite/negative/wrong-type equipment drop probability " + field);
        }
    }

    public static void validateAttributes(CompoundTag state) {
        if (!state.contains("attributes")) {
            return;
        }
        // attributes must be a list of compounds. Each needs a parseable id and may carry a finite
        // base and a modifiers list.
        for (Tag tag : list(state, "attributes")) {
            if (!(tag instanceof CompoundTag attribute)) {
                throw failure("wrong-type native attribute");
            }
            keys(attribute, Set.of("id", "base", "modifiers"), "native attribute");
            identifier(attribute, "id");
            if (attribute.contains("base")) {
                finite(attribute, "base");
            }
            if (attribute.contains("modifiers")) {
                for (Tag modifier : list(attribute, "modifiers")) {
                    if (!(modifier instanceof CompoundTag value)) {
                        throw failure("wrong-type native modifier");
                    }
                    // Modifiers allow only id, amount and operation, and all three are required.
                    // operation must be a string tag, and its text is not checked against any
                    // operation names.
                    keys(value, Set.of("id", "amount", "operation"), "native modifier");
                    identifier(value, "id");
                    finite(value, "amount");
                    if (value.getString("operation").isEmpty()) {
                        throw failure("wrong-type native modifier operation");
                    }
                }
            }
        }
    }

    /**
     * nodes is a one-element array, so increments made in deeper calls are seen by sibling calls,
     * giving a total count of items visited within one stack. depth counts nesting, so an item
     * nested 33 levels down fails.
     */
    private static void nativeItem(CompoundTag item, int depth, int[] nodes) {
        if (depth > 32 || ++nodes[0] > 4096) {
            throw failure("native equipment storage exceeds safety limits");
        }
        keys(item, Set.of("id", "count", "components"), "native equipped item");
        identifier(item, "id");
        // count is optional, but when present it must be an IntTag of at least 1.
        if (item.contains("count") && (!(item.get("count") instanceof IntTag)
                || item.getIntOr("count", 0) < 1)) {
            throw failure("wrong-type or nonpositive native equipment count");
        }
        if (!item.contains("components")) {
            return;
        }
        CompoundTag components = item.getCompound("components")
                .orElseThrow(() -> failure("wrong-type native item components"));
        // Only container and bundle contents are inspected; other component keys pass unchecked.
        if (components.contains("minecraft:container")) {
            HashSet<Integer> slots = new HashSet<>();
            for (Tag tag : list(components, "minecraft:container")) {
                if (!(tag instanceof CompoundTag contained)) {
                    throw failure("wrong-type nested equipment storage");
                }
                keys(contained, Set.of("slot", "item"), "nested equipment slot");
                // Container slots must be IntTags from 0 to 255 and must be distinct. A second
                // entry with slot 3 fails because slots.add returns false.
                if (!(contained.get("slot") instanceof IntTag) || contained.getIntOr("slot", -1) < 0
                        || contained.getIntOr("slot", -1) >= 256 || !slots.add(contained.getIntOr("slot", -1))) {
                    throw failure("invalid/duplicate nested equipment slot");
                }
                nativeItem(contained.getCompound("item")
                        .orElseThrow(() -> failure("missing nested equipment item")), depth + 1, nodes);
            }
        }
        if (components.contains("minecraft:bundle_contents")) {
            for (Tag tag : list(components, "minecraft:bundle_contents")) {
                if (!(tag instanceof CompoundTag bundled)) {
                    throw failure("wrong-type equipment bundle item");
                }
                nativeItem(bundled, depth + 1, nodes);
            }
        }
    }

    /**
     * getList yields an empty Optional when the key is missing or not a list, and both cases
     * become a failure.
     */
    private static ListTag list(CompoundTag tag, String key) {
        return tag.getList(key).orElseThrow(() -> failure("wrong-type native list " + key));
    }

    private static void keys(CompoundTag tag, Set<String> allowed, String name) {
        // Only unexpected keys fail here, and they are sorted so the message is stable; required
        // fields are enforced by the checks that follow.
        if (!allowed.containsAll(tag.keySet())) {
            throw failure("legacy/unknown " + name + " fields "
                    + tag.keySet().stream().filter(key -> !allowed.contains(key)).sorted().toList());
        }
    }

    private static void identifier(CompoundTag tag, String key) {
        String value = tag.getString(key).orElseThrow(() -> failure("missing native identifier " + key));
        // tryParse returns null for text that is not a valid identifier instead of throwing.
        if (Identifier.tryParse(value) == null) {
            throw failure("invalid native identifier " + key);
        }
    }

    private static void finite(CompoundTag tag, String key) {
        // Any NumericTag is accepted and read as a double, so an IntTag amount passes while NaN or
        // infinite values fail.
        if (!(tag.get(key) instanceof NumericTag) || tag.getDouble(key).filter(Double::isFinite).isEmpty()) {
            throw failure("non-finite or wrong-type native number " + key);
        }
    }

    /**
     * Returns rather than throws, so it serves both direct throw statements and orElseThrow
     * suppliers.
     */
    private static IllegalArgumentException failure(String reason) {
        return new IllegalArgumentException("Unsafe native snapshot: " + reason + ". "
                + "A source-version-aware attribute/equipment adapter is required; cat snapshot "
                + "version 2 does not identify the original Minecraft DataVersion. Preserve the backup "
                + "and migrate the authoritative snapshot using its matching Minecraft version before "
                + "revival or uninstall. No native fields will be discarded or guessed.");
    }
}

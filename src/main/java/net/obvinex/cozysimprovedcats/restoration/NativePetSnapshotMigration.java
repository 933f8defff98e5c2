/*
 * Rewrites a pet's saved native entity fields (attributes, equipment, drop chances and a stored
 * custom name) from an older reviewed DataVersion to the running game's, and throws
 * IllegalArgumentException on anything it cannot account for. normalize is the entry point. When
 * only the stored name blocks migration, it retries without the name. normalizeItem reuses
 * normalize for a single stack by posing it as a hand slot. normalizePayload checks the source,
 * wraps the fields in a one-entity chunk, runs that through RestorationDataFixes, and checks that
 * attribute terms and text layout survived before it writes the current DataVersion. The text
 * helpers convert the old name text first and later pair it with the upgraded text, so that item
 * hovers are replaced by separately migrated items.
 */
package net.obvinex.cozysimprovedcats.restoration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.entity.state.NativeSnapshotSafety;
import net.minecraft.SharedConstants;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

/** Upgrades native pet snapshot fields to the current data version after validating their schema. */
public final class NativePetSnapshotMigration {
    /**
     * Legacy (capitalised, list-based) and modern (snake_case) names of the entity fields that go
     * through the fixers. Only attributes, equipment and drop_chances are taken back from the
     * upgraded entity, so every other name listed here is dropped from the result.
     */
    private static final List<String> NATIVE_FIELDS = List.of(
            "Attributes", "attributes", "ArmorItems", "HandItems", "ArmorDropChances", "HandDropChances",
            "equipment", "BodyArmorItem", "BodyArmorDropChance", "body_armor_item", "body_armor_drop_chance",
            "drop_chances");
    /**
     * Fixed UUID written into the temporary wrapper entity. The result is rebuilt from the source
     * plus three fields of the fixed entity, so this UUID never reaches the output.
     */
    private static final UUID WRAPPER_ID = new UUID(0L, 1L);
    /**
     * DataVersions accepted as migration sources. Any other value, or one above the running
     * game's, is refused and the snapshot is kept as it is.
     */
    private static final Set<Integer> REVIEWED_VERSIONS = Set.of(
            3120, 3465, 3955, 4671, 4786, 4903, 5023);

    private NativePetSnapshotMigration() {}

    /**
     * Stacks from DataVersion 3955 or earlier, or stacks with the legacy Count or tag keys, go in
     * as the first of two HandItems entries, with the second slot left empty. Newer shapes go in
     * as equipment.mainhand. A sourceVersion of 0 writes no DataVersion, so normalizePayload only
     * validates and copies the payload.
     */
    public static CompoundTag normalizeItem(CompoundTag item, int sourceVersion) {
        CompoundTag payload = new CompoundTag();
        if (sourceVersion != 0) {
            payload.putInt("DataVersion", sourceVersion);
        }
        if (sourceVersion != 0 && sourceVersion <= 3955 || item.contains("Count") || item.contains("tag")) {
            ListTag hands = new ListTag();
            hands.add(item.copy());
            hands.add(new CompoundTag());
            payload.put("HandItems", hands);
        } else {
            CompoundTag equipment = new CompoundTag();
            equipment.put("mainhand", item.copy());
            payload.put("equipment", equipment);
        }
        // The code expects the upgraded payload to hold the stack under equipment.mainhand
        // whichever layout went in; orElseThrow raises if either level is absent.
        return normalize(payload).getCompound("equipment").orElseThrow()
                .getCompound("mainhand").orElseThrow().copy();
    }

    /**
     * The collar text is prepared once, so both attempts see the same input. If migration fails
     * and a stored name is present, a second attempt runs without the name. If that succeeds,
     * PetNameRecovery parks the name under CozyCatRecoveredCustomName and a placeholder CustomName
     * is set, so a bad name alone does not block the rest of the pet. A failure of the second
     * attempt, or any failure when there is no name, propagates.
     */
    public static CompoundTag normalize(CompoundTag source) {
        CompoundTag readable = PetNameRecovery.prepareCollarText(source);
        try {
            return normalizePayload(readable);
        } catch (IllegalArgumentException invalid) {
            if (!readable.contains("CozyCatsNameComponent")) {
                throw invalid;
            }
            // Works on a copy so readable keeps the name for quarantineField.
            CompoundTag probe = readable.copy();
            probe.remove("CozyCatsNameComponent");
            CompoundTag result = normalizePayload(probe);
            CompoundTag recovered = PetNameRecovery.quarantineField(readable, "CozyCatsNameComponent");
            result.put("CozyCatRecoveredCustomName", recovered.get("CozyCatRecoveredCustomName").copy());
            // The result carries no CozyCatsNameComponent, because the probe had it removed before
            // migrating.
            result.putString("CustomName", "Unnamed Cat");
            return result;
        }
    }

    /**
     * Returns a new tag and leaves the input unmodified. Every schema and policy check runs before
     * the fixers see anything, and every post-check runs before the current DataVersion is
     * written, so any refusal throws instead of returning a half-migrated snapshot.
     */
    private static CompoundTag normalizePayload(CompoundTag source) {
        int current = SharedConstants.getCurrentVersion().dataVersion().version();
        // A snapshot with no DataVersion is only validated and copied, never upgraded.
        if (!source.contains("DataVersion")) {
            NativeSnapshotSafety.validate(source);
            return source.copy();
        }
        // DataVersion must be an int tag, one of the reviewed versions and not newer than the
        // game; otherwise it is refused before the fixers run.
        if (!(source.get("DataVersion") instanceof IntTag version)
                || !REVIEWED_VERSIONS.contains(version.value()) || version.value() > current) {
            throw new IllegalArgumentException("Unsupported native pet DataVersion; snapshot retained");
        }
        if (version.value() == current) {
            NativeSnapshotSafety.validate(source);
            return source.copy();
        }
        // Both spellings of attributes, or modern equipment alongside legacy ArmorItems/HandItems,
        // leave it unclear which data is meant, so the snapshot is refused rather than merged.
        if ((source.contains("Attributes") && source.contains("attributes"))
                || (source.contains("equipment") && (source.contains("ArmorItems") || source.contains("HandItems")))) {
            throw new IllegalArgumentException("Conflicting native pet schemas; snapshot retained");
        }
        NativeSnapshotSafety.validateLegacyDropPolicies(source);
        if (source.contains("drop_chances") && (source.contains("ArmorDropChances")
                || source.contains("HandDropChances") || source.contains("body_armor_drop_chance"))) {
            throw new IllegalArgumentException("Conflicting native equipment drop policies");
        }
        // Only a 3955 source may carry body_armor_drop_chance; any other reviewed version with it
        // is refused.
        if (source.contains("body_armor_drop_chance") && version.value() != 3955) {
            throw new IllegalArgumentException("Unreviewed source body equipment drop policy");
        }
        // BodyArmorDropChance is refused from every source version.
        for (String field : List.of("BodyArmorDropChance")) {
            if (source.contains(field)) {
                throw new IllegalArgumentException("Unsupported snapshot drop policy " + field);
            }
        }
        validateLegacyAttributes(source);
        // Legacy-named fields are stripped from a copy, so NativeSnapshotSafety.validate checks
        // the rest of the snapshot and any already-modern fields before the fixers run.
        CompoundTag modern = source.copy();
        for (String key : NATIVE_FIELDS) {
            if (!key.equals("attributes") && !key.equals("equipment") && !key.equals("drop_chances")) {
                modern.remove(key);
            }
        }
        NativeSnapshotSafety.validate(modern);
        // The native fields go into a minimal entity of this mod's type, inside a one-entity chunk
        // at position 0,0 that carries the source DataVersion, so RestorationDataFixes can upgrade
        // them as an entity chunk.
        CompoundTag entity = new CompoundTag();
        entity.putString("id", "cozys-improved-cats:improved_cat");
        entity.put("UUID", UUIDUtil.CODEC.encodeStart(NbtOps.INSTANCE, WRAPPER_ID).getOrThrow());
        for (String key : NATIVE_FIELDS) {
            if (source.contains(key)) {
                entity.put(key, source.get(key).copy());
            }
        }
        if (source.contains("CozyCatsNameComponent")) {
            Tag name = source.get("CozyCatsNameComponent");
            // At 3955 the name tag is first turned into a JSON string by sourceTextJson, which
            // refuses unknown shapes; for example, {text:"Tom", bold:1b} becomes a JSON string
            // holding text Tom and bold true. Other versions pass the tag through unchanged.
            entity.put("CustomName", version.value() == 3955
                    ? StringTag.valueOf(sourceTextJson(name, 0).toString())
                    : name.copy());
        }
        CompoundTag chunk = new CompoundTag();
        chunk.putInt("DataVersion", version.value());
        chunk.putIntArray("Position", new int[] {0, 0});
        ListTag entities = new ListTag();
        entities.add(entity);
        chunk.put("Entities", entities);
        // The plan reports problems instead of throwing; any problem aborts the migration and puts
        // those problems in the message.
        RestorationDataFixes.Plan plan = RestorationDataFixes.prepare(chunk, RestorationDataFixes.Kind.ENTITY_CHUNK);
        if (!plan.ready()) {
            throw new IllegalArgumentException("Native pet migration refused: " + plan.problems());
        }
        CompoundTag fixed = plan.upgraded().getListOrEmpty("Entities").getCompoundOrEmpty(0);
        // Start again from the whole source and drop every native field in either spelling. Then
        // take back only attributes, equipment and drop_chances from the fixed entity, so the
        // wrapper's id and UUID are never copied.
        CompoundTag result = source.copy();
        for (String key : NATIVE_FIELDS) {
            result.remove(key);
        }
        for (String key : List.of("attributes", "equipment", "drop_chances")) {
            if (fixed.contains(key)) {
                result.put(key, fixed.get(key).copy());
            }
        }
        // The source list is read in its own spelling and must match the result in record count
        // and in the sorted terms from attributeTerms. Attribute names and modifier UUIDs are not
        // part of that comparison.
        if (source.contains("Attributes") || source.contains("attributes")) {
            ListTag oldAttributes = source.getListOrEmpty(source.contains("Attributes") ? "Attributes" : "attributes");
            if (oldAttributes.size() != result.getListOrEmpty("attributes").size()) {
                throw new IllegalArgumentException("Native pet migration lost attribute records");
            }
            if (!attributeTerms(oldAttributes, source.contains("Attributes"))
                    .equals(attributeTerms(result.getListOrEmpty("attributes"), false))) {
                throw new IllegalArgumentException("Native pet migration changed attribute bases/modifier terms");
            }
        }
        // The fixed entity must still have a CustomName. It is copied before any change, and for
        // 3955 sources its item hovers are then replaced in place by items migrated through
        // normalizeItem.
        if (source.contains("CozyCatsNameComponent")) {
            if (!fixed.contains("CustomName")) {
                throw new IllegalArgumentException("Native pet migration lost custom name");
            }
            Tag name = fixed.get("CustomName").copy();
            if (version.value() == 3955) {
                restorePairedSourceItemHovers(source.get("CozyCatsNameComponent"), name, 0);
            }
            result.put("CozyCatsNameComponent", name);
        }
        // The current DataVersion is written only after every check passes, and the whole result
        // is validated once more.
        result.putInt("DataVersion", current);
        NativeSnapshotSafety.validate(result);
        return result;
    }

    /** Independently maps only reviewed Text/item-hover shapes; unknown text never reaches DFU. */
    private static JsonElement sourceTextJson(Tag text, int depth) {
        // Converts source text NBT to JSON text, at most 32 levels deep. It refuses unknown keys,
        // empty lists, tags that are not a string, list or compound, and unknown hover actions. A
        // compound is converted whole first, and then the parts that need care are rewritten: flag
        // bytes become JSON booleans, and nested text, arguments, separator and hover contents are
        // mapped recursively. For example, {text:"Hi", extra:[{text:"!", italic:0b}]} yields an
        // extra entry whose italic is false.
        if (depth > 32) throw new IllegalArgumentException("Source text exceeds migration depth");
        if (text instanceof StringTag) return NbtOps.INSTANCE.convertTo(JsonOps.INSTANCE, text);
        if (text instanceof ListTag list) {
            JsonArray result = new JsonArray();
            if (list.isEmpty()) throw new IllegalArgumentException("Empty source text list");
            for (Tag child : list) result.add(sourceTextJson(child, depth + 1));
            return result;
        }
        // Anything that is not a string, list or compound, and any compound with a key outside
        // this set, is refused.
        if (!(text instanceof CompoundTag component) || !Set.of("type", "text", "translate", "fallback",
                "with", "score", "selector", "keybind", "nbt", "interpret", "block", "entity", "storage",
                "separator", "extra", "color", "bold", "italic", "underlined", "strikethrough", "obfuscated",
                "insertion", "font", "clickEvent", "hoverEvent").containsAll(component.keySet())) {
            throw new IllegalArgumentException("Unknown source text schema; name retained");
        }
        JsonObject json = NbtOps.INSTANCE.convertTo(JsonOps.INSTANCE, component).getAsJsonObject();
        for (String key : List.of("bold", "italic", "underlined", "strikethrough", "obfuscated", "interpret")) {
            sourceBoolean(component, json, key);
        }
        for (String key : List.of("extra", "with")) {
            if (component.contains(key)) {
                ListTag values = component.getList(key).orElseThrow(
                        () -> new IllegalArgumentException("Wrong-type source text " + key));
                JsonArray children = new JsonArray();
                for (Tag child : values) {
                    // Translation arguments may be plain numbers, which are kept as JSON numbers;
                    // every other argument and every extra entry must itself be text.
                    if (key.equals("with") && child instanceof NumericTag) {
                        children.add(NbtOps.INSTANCE.convertTo(JsonOps.INSTANCE, child));
                    } else {
                        children.add(sourceTextJson(child, depth + 1));
                    }
                }
                json.add(key, children);
            }
        }
        if (component.contains("separator")) {
            json.add("separator", sourceTextJson(component.get("separator"), depth + 1));
        }
        if (component.contains("hoverEvent")) {
            CompoundTag hover = component.getCompound("hoverEvent").orElseThrow(
                    () -> new IllegalArgumentException("Wrong-type source hover"));
            // A hover must have contents and no key besides action and contents. A missing action
            // reads as an empty string and falls to the refusing default branch.
            if (!Set.of("action", "contents").containsAll(hover.keySet()) || !hover.contains("contents")) {
                throw new IllegalArgumentException("Unknown source hover schema; name retained");
            }
            // rendered is the hover object already produced by the whole-component conversion; the
            // branches below overwrite only the parts holding nested text or item data.
            JsonObject rendered = json.getAsJsonObject("hoverEvent");
            switch (hover.getStringOr("action", "")) {
                case "show_text" -> rendered.add("contents", sourceTextJson(hover.get("contents"), depth + 1));
                case "show_entity" -> {
                    CompoundTag entity = hover.getCompound("contents").orElseThrow(
                            () -> new IllegalArgumentException("Wrong-type source entity hover"));
                    if (!Set.of("type", "id", "name").containsAll(entity.keySet())) {
                        throw new IllegalArgumentException("Unknown source entity hover fields");
                    }
                    if (entity.contains("name")) {
                        rendered.getAsJsonObject("contents").add("name",
                                sourceTextJson(entity.get("name"), depth + 1));
                    }
                }
                case "show_item" -> sourceItemHover(hover.getCompound("contents").orElseThrow(
                        () -> new IllegalArgumentException("Wrong-type source item hover")),
                        rendered.getAsJsonObject("contents"), depth + 1);
                default -> throw new IllegalArgumentException("Unknown source hover action; name retained");
            }
        }
        return json;
    }

    /**
     * Only a byte tag of 0 or 1 is accepted: 1b becomes true and 0b becomes false, while 2b or an
     * int 1 is refused. An absent key leaves json untouched.
     */
    private static void sourceBoolean(CompoundTag source, JsonObject json, String key) {
        if (!source.contains(key)) return;
        if (source.get(key) instanceof ByteTag value && (value.value() == 0 || value.value() == 1)) {
            json.addProperty(key, value.value() != 0);
        } else {
            throw new IllegalArgumentException("Wrong-type source text boolean " + key);
        }
    }

    /**
     * Checks an item hover's components against the JSON already produced for them. Names and lore
     * must be strings of JSON text with no hoverEvent inside. The listed tooltip components may
     * carry a byte only as show_in_tooltip, which becomes a JSON boolean. custom_data must
     * round-trip through JSON. Any other component must hold no bytes and must round-trip exactly.
     */
    private static void sourceItemHover(CompoundTag item, JsonObject json, int depth) {
        if (!Set.of("id", "count", "components").containsAll(item.keySet())) {
            throw new IllegalArgumentException("Unknown source item hover fields");
        }
        // With no components there is nothing more to check; id and count stay as the
        // whole-component conversion produced them.
        if (!item.contains("components")) return;
        CompoundTag components = item.getCompound("components").orElseThrow(
                () -> new IllegalArgumentException("Wrong-type source hover components"));
        JsonObject rendered = json.getAsJsonObject("components");
        for (String id : components.keySet()) {
            Tag value = components.get(id);
            if (id.equals("minecraft:custom_name") || id.equals("minecraft:item_name")) {
                if (!(value instanceof StringTag)) throw new IllegalArgumentException("Wrong-type source stringified item name");
                rejectNestedStringifiedHover((StringTag) value);
            } else if (id.equals("minecraft:lore")) {
                if (!(value instanceof ListTag lines)) throw new IllegalArgumentException("Wrong-type source hover lore");
                // Every lore line is type-checked before any line is parsed, so a wrong-typed line
                // is reported as such even when an earlier line holds a hover.
                for (Tag line : lines) {
                    if (!(line instanceof StringTag)) {
                        throw new IllegalArgumentException("Wrong-type source stringified hover lore");
                    }
                }
                for (Tag line : lines) rejectNestedStringifiedHover((StringTag) line);
            } else if (Set.of("minecraft:unbreakable", "minecraft:enchantments",
                    "minecraft:stored_enchantments", "minecraft:attribute_modifiers", "minecraft:can_break",
                    "minecraft:can_place_on", "minecraft:dyed_color", "minecraft:trim").contains(id)) {
                if (!(value instanceof CompoundTag fields)) {
                    throw new IllegalArgumentException("Wrong-type source tooltip component");
                }
                sourceBoolean(fields, rendered.getAsJsonObject(id), "show_in_tooltip");
                for (String key : fields.keySet()) {
                    // Only show_in_tooltip has been turned into a JSON boolean; a byte anywhere
                    // else in these components refuses the hover.
                    if (!key.equals("show_in_tooltip") && hasByte(fields.get(key))) {
                        throw new IllegalArgumentException("Unreviewed boolean-bearing source hover component " + id);
                    }
                }
            } else if (id.equals("minecraft:custom_data")) {
                if (!opaqueJsonRoundTrips(value, rendered.get(id))) {
                    throw new IllegalArgumentException("Source hover custom data cannot round-trip losslessly through native JSON");
                }
            } else if ((hasByte(value) || !opaqueJsonRoundTrips(value, rendered.get(id)))) {
                throw new IllegalArgumentException("Unreviewed/lossy source hover component " + id);
            }
        }
    }

    /**
     * Checks a stringified JSON name or lore line with BoundedJsonText.requireSafe, parses it, and
     * refuses it if a hoverEvent appears at any depth. restorePairedSourceItemHovers does not
     * descend into these strings, so such nested hovers would not be re-migrated.
     */
    private static void rejectNestedStringifiedHover(StringTag text) {
        String encoded = text.value();
        BoundedJsonText.requireSafe(encoded);
        JsonElement json = JsonParser.parseString(encoded);
        if (hasJsonHover(json, 0, new int[] {0})) {
            throw new IllegalArgumentException("Nested rich source item-name/lore hover requires a reviewed text adapter; original retained");
        }
    }

    /**
     * Depth-first search for a hoverEvent key in any object. visited is a one-element counter
     * shared by the whole search, so the 4096-node budget spans all branches, and primitives count
     * too; depth bounds nesting at 32. Exceeding either limit throws rather than returning false.
     * For example, [{"text":"a"},{"extra":[{"hoverEvent":{}}]}] returns true on the sixth call.
     */
    private static boolean hasJsonHover(JsonElement json, int depth, int[] visited) {
        if (depth > 32 || ++visited[0] > 4096) {
            throw new IllegalArgumentException("Source item text exceeds migration traversal limits; original retained");
        }
        if (json.isJsonObject()) {
            if (json.getAsJsonObject().has("hoverEvent")) return true;
            for (var value : json.getAsJsonObject().entrySet()) {
                if (hasJsonHover(value.getValue(), depth + 1, visited)) return true;
            }
        } else if (json.isJsonArray()) {
            for (JsonElement value : json.getAsJsonArray()) {
                if (hasJsonHover(value, depth + 1, visited)) return true;
            }
        }
        return false;
    }

    /** Checks that upgraded v3955 text keeps the source layout and replaces item hovers with the independently migrated item. */
    private static void restorePairedSourceItemHovers(Tag source, Tag current, int depth) {
        // Walks the original NBT text and the fixers' output together and expects the same shape:
        // equal list sizes, a compound wherever the source had one, and unchanged text, translate,
        // fallback, keybind, selector and nbt values. A string or number in the source ends that
        // branch without checks.
        if (depth > 32) throw new IllegalArgumentException("Source hover pairing exceeds depth");
        if (source instanceof ListTag values) {
            if (!(current instanceof ListTag targets) || targets.size() != values.size()) {
                throw new IllegalArgumentException("Native text migration changed reviewed list layout");
            }
            for (int index = 0; index < values.size(); index++) {
                restorePairedSourceItemHovers(values.get(index), targets.get(index), depth + 1);
            }
            return;
        }
        if (!(source instanceof CompoundTag old)) return;
        if (!(current instanceof CompoundTag target)) {
            throw new IllegalArgumentException("Native text migration changed reviewed node layout");
        }
        for (String key : List.of("text", "translate", "fallback", "keybind", "selector", "nbt")) {
            if (old.contains(key) && !old.get(key).equals(target.get(key))) {
                throw new IllegalArgumentException("Native text migration changed paired content " + key);
            }
        }
        for (String key : List.of("extra", "with", "separator")) {
            if (old.contains(key)) {
                if (!target.contains(key)) {
                    throw new IllegalArgumentException("Native text migration lost paired path " + key);
                }
                restorePairedSourceItemHovers(old.get(key), target.get(key), depth + 1);
            }
        }
        if (!old.contains("hoverEvent")) return;
        // The upgraded node must carry its hover as hover_event with the same action. Old contents
        // are then paired with the new layout: show_text contents with value, and show_entity name
        // with name.
        CompoundTag hover = old.getCompoundOrEmpty("hoverEvent");
        CompoundTag upgraded = target.getCompound("hover_event").orElseThrow(
                () -> new IllegalArgumentException("Native text migration lost paired hover"));
        String action = hover.getStringOr("action", "");
        if (!action.equals(upgraded.getStringOr("action", ""))) {
            throw new IllegalArgumentException("Native text migration changed paired hover action");
        }
        switch (action) {
            case "show_text" -> restorePairedSourceItemHovers(hover.get("contents"), upgraded.get("value"), depth + 1);
            case "show_entity" -> {
                CompoundTag contents = hover.getCompoundOrEmpty("contents");
                if (contents.contains("name")) {
                    restorePairedSourceItemHovers(contents.get("name"), upgraded.get("name"), depth + 1);
                }
            }
            case "show_item" -> {
                if (!Set.of("action", "id", "count", "components").containsAll(upgraded.keySet())) {
                    throw new IllegalArgumentException("Unreviewed native item-hover result fields");
                }
                CompoundTag item = hover.getCompoundOrEmpty("contents");
                // The source item is migrated on its own as a 3955 stack, and a missing count
                // counts as 1. For example, counts 3 and 3 pass even with different numeric types,
                // and an upgraded hover without count passes only if the migrated count is 1.
                CompoundTag migrated = normalizeItem(item, 3955);
                int count = migrated.getIntOr("count", 1);
                if (!migrated.getStringOr("id", "").equals(upgraded.getStringOr("id", ""))
                        || upgraded.contains("count") && !(upgraded.get("count") instanceof NumericTag value
                        && value.doubleValue() == count) || !upgraded.contains("count") && count != 1) {
                    throw new IllegalArgumentException("Native item-hover identity/count differs from independent source DFU");
                }
                // The agreed id and count stay, and components come from the independent
                // migration. A key that is absent from migrated is removed from the upgraded
                // hover.
                for (String key : List.of("id", "count", "components")) {
                    upgraded.remove(key);
                    if (migrated.contains(key)) upgraded.put(key, migrated.get(key).copy());
                }
            }
            default -> throw new IllegalArgumentException("Unreviewed paired hover action");
        }
    }

    /** Compares decoded JSON meaning, avoiding textual ordering/whitespace behavior. */
    private static boolean opaqueJsonRoundTrips(Tag source, JsonElement json) {
        // The JSON is turned into text and parsed back before conversion to NBT, and the result is
        // true only when that NBT equals the source tag.
        return JsonOps.INSTANCE.convertTo(NbtOps.INSTANCE, JsonParser.parseString(json.toString()))
                .equals(source);
    }

    /**
     * Searches compounds and lists recursively; only byte and byte-array tags count, not other
     * arrays or strings.
     */
    private static boolean hasByte(Tag value) {
        if (value instanceof ByteTag || value instanceof ByteArrayTag) return true;
        if (value instanceof CompoundTag compound) {
            return compound.keySet().stream().anyMatch(key -> hasByte(compound.get(key)));
        }
        if (value instanceof ListTag list) {
            for (Tag child : list) if (hasByte(child)) return true;
        }
        return false;
    }

    /**
     * Checks the legacy Attributes list before the fixers run; an absent list is accepted. An
     * entry may hold only Name, Base and Modifiers. Name must be a parseable identifier that is
     * unique in the list, and Base must be present and finite. A modifier may hold only Name,
     * Amount, Operation and UUID. Its UUID must be four ints and unique within its attribute, its
     * Name optional but a string, its Amount finite, and its Operation an int from 0 to 2.
     */
    static void validateLegacyAttributes(CompoundTag source) {
        if (!source.contains("Attributes")) return;
        ListTag attributes = source.getList("Attributes").orElseThrow(
                () -> new IllegalArgumentException("Wrong-type legacy attributes"));
        HashSet<String> names = new HashSet<>();
        for (Tag raw : attributes) {
            if (!(raw instanceof CompoundTag attribute) || !Set.of("Name", "Base", "Modifiers")
                    .containsAll(attribute.keySet())) {
                throw new IllegalArgumentException("Unknown/wrong-type legacy attribute fields");
            }
            String name = attribute.getString("Name").orElseThrow(
                    () -> new IllegalArgumentException("Missing legacy attribute name"));
            if (Identifier.tryParse(name) == null || !names.add(name)) {
                throw new IllegalArgumentException("Invalid/duplicate legacy attribute");
            }
            finite(attribute, "Base");
            if (!attribute.contains("Modifiers")) continue;
            HashSet<UUID> seen = new HashSet<>();
            ListTag modifiers = attribute.getList("Modifiers").orElseThrow(
                    () -> new IllegalArgumentException("Wrong-type legacy modifiers"));
            for (Tag packed : modifiers) {
                if (!(packed instanceof CompoundTag modifier) || !Set.of("Name", "Amount", "Operation", "UUID")
                        .containsAll(modifier.keySet())
                        || !(modifier.get("UUID") instanceof IntArrayTag uuid) || uuid.size() != 4) {
                    throw new IllegalArgumentException("Unknown/wrong-type legacy modifier fields");
                }
                // seen is created anew for each attribute, so the same modifier UUID may appear
                // under two different attributes.
                if (!seen.add(modifier.read("UUID", UUIDUtil.CODEC).orElseThrow())) {
                    throw new IllegalArgumentException("Duplicate legacy modifier UUID");
                }
                // getString is empty when Name is not a string tag, which is what is refused here;
                // an empty string value passes.
                if (modifier.contains("Name") && modifier.getString("Name").isEmpty()) {
                    throw new IllegalArgumentException("Wrong-type legacy modifier name");
                }
                finite(modifier, "Amount");
                if (!(modifier.get("Operation") instanceof IntTag operation)
                        || operation.value() < 0 || operation.value() > 2) {
                    throw new IllegalArgumentException("Invalid legacy modifier operation");
                }
            }
        }
    }

    /**
     * Reduces an attribute list to sorted strings so legacy and modern lists compare regardless of
     * order. Each term is the base in Double.toHexString form, exact for every double, followed by
     * the sorted amount:operation pairs, with legacy operations 0, 1 and 2 mapped to modern names.
     * Names and UUIDs are left out, and a missing base or amount reads as 0.0. For example, Base
     * 0.3 with Amount 0.5, Operation 1 gives 0x1.3333333333333p-2:[0x1.0p-1:add_multiplied_base].
     */
    static List<String> attributeTerms(ListTag values, boolean legacy) {
        ArrayList<String> terms = new ArrayList<>();
        for (Tag raw : values) {
            if (!(raw instanceof CompoundTag value)) throw new IllegalArgumentException("Wrong-type attribute");
            ArrayList<String> modifiers = new ArrayList<>();
            for (Tag packed : value.getListOrEmpty(legacy ? "Modifiers" : "modifiers")) {
                if (!(packed instanceof CompoundTag modifier)) throw new IllegalArgumentException("Wrong-type modifier");
                String operation = legacy ? switch (modifier.getIntOr("Operation", -1)) {
                    case 0 -> "add_value";
                    case 1 -> "add_multiplied_base";
                    case 2 -> "add_multiplied_total";
                    default -> throw new IllegalArgumentException("Unknown modifier operation");
                } : modifier.getString("operation").orElseThrow();
                modifiers.add(Double.toHexString(modifier.getDoubleOr(legacy ? "Amount" : "amount", 0.0)) + ":" + operation);
            }
            modifiers.sort(String::compareTo);
            terms.add(Double.toHexString(value.getDoubleOr(legacy ? "Base" : "base", 0.0)) + ":" + modifiers);
        }
        terms.sort(String::compareTo);
        return List.copyOf(terms);
    }

    /**
     * Throws on a missing key, a non-numeric tag, NaN or an infinity.
     */
    private static void finite(CompoundTag data, String key) {
        if (!(data.get(key) instanceof NumericTag number) || !Double.isFinite(number.doubleValue())) {
            throw new IllegalArgumentException("Non-finite/wrong-type native pet " + key);
        }
    }
}

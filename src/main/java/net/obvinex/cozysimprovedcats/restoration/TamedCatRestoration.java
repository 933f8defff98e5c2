/*
 * Rewrites this mod's saved cats inside one raw NBT document (entity chunk, terrain chunk, player
 * file or level file) into vanilla cat entries, as an all-or-nothing Plan. prepare walks a copy of
 * the document through walk, player, entities and entity, and for each tamed, living improved cat
 * checks owner, health, version, fields and attributes, copies legacy values into native keys,
 * then rewrites the id and strips mod-only keys. A cat that fails any check is recorded in pending
 * by its path, and the walk goes on. After the walk, checks over the whole document (shared UUIDs,
 * converted cats under unconverted mod entities, the root vehicle's Attach) can add more pending
 * entries. Any pending entry makes the plan carry the untouched original and no conversions;
 * enumerate reuses the same traversal to list saved UUIDs.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.compat.ForeignCatData;
import net.obvinex.cozysimprovedcats.entity.state.CatOrigin;
import net.minecraft.SharedConstants;
import net.minecraft.core.UUIDUtil;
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

/**
 * Transactional conversion from improved cat entities into vanilla saved cats.
 *
 * <p>Impossible or unsafe documents are reported and retained as a whole-document unit.</p>
 */
public final class TamedCatRestoration {
    /**
     * Entity and item ids are matched against this prefix with startsWith, while CAT is the only
     * exact id that prepare converts.
     */
    private static final String MOD = "cozys-improved-cats:";
    private static final String CAT = MOD + "improved_cat";

    /**
     * Chooses where walk starts: both chunk kinds read the top-level Entities list, PLAYER treats
     * the root as the player compound, and LEVEL reads Data.Player.
     */
    public enum Kind { ENTITY_CHUNK, TERRAIN_CHUNK, PLAYER, LEVEL }

    /**
     * The locator is the slash path built during traversal, such as "r/Entities/0/Passengers/1";
     * player is true only for the player compound itself.
     */
    public record Identity(String locator, UUID entity, boolean player) {}
    /**
     * Records one cat that was rewritten: its path, its entity UUID and the owner UUID written
     * into its Owner tag.
     */
    public record Converted(String locator, UUID entity, UUID owner) {}

    /**
     * Holds prepare's outcome; both tags are copied on construction and again on every read, so
     * callers cannot alter the plan's documents.
     */
    public static final class Plan {
        private final CompoundTag original;
        private final CompoundTag replacement;
        private final List<Converted> converted;
        /**
         * Maps a path (or the whole-document locator) to the reason it blocks replacement; one
         * entry is enough to keep the original document.
         */
        private final Map<String, String> pending;

        private Plan(CompoundTag original, CompoundTag replacement,
                     List<Converted> converted, Map<String, String> pending) {
            this.original = original.copy();
            this.replacement = replacement.copy();
            this.converted = List.copyOf(converted);
            this.pending = Map.copyOf(pending);
        }

        public CompoundTag original() { return original.copy(); }
        public CompoundTag replacement() { return replacement.copy(); }
        public List<Converted> converted() { return converted; }
        public Map<String, String> pending() { return pending; }
        /** Whether this exact document is eligible for same-key replacement. */
        public boolean ready() { return pending.isEmpty(); }
        /**
         * A plan with pending entries is never changed; a ready plan with no improved cats also
         * reports false, since its replacement equals the original.
         */
        public boolean changed() { return ready() && !original.equals(replacement); }
    }

    /** Lists every saved entity UUID in the document together with its locator path. */
    public static List<Identity> enumerate(CompoundTag raw, String locator, Kind kind) {
        // The walk runs on a copy, visits the player compound too, and skips entries without a
        // UUID; a malformed UUID is rethrown with its path prepended.
        ArrayList<Identity> result = new ArrayList<>();
        walk(raw.copy(), locator, kind, (entity, path, player) -> {
            if (!entity.contains("UUID")) return;
            try { result.add(new Identity(path, uuid(entity, "UUID"), player)); }
            catch (IllegalArgumentException error) {
                throw new IllegalArgumentException(path + ": " + error.getMessage());
            }
        });
        return List.copyOf(result);
    }

    public static Plan prepare(CompoundTag raw, String locator, Kind kind) {
        Objects.requireNonNull(raw);
        Objects.requireNonNull(locator);
        Objects.requireNonNull(kind);
        // Only this copy is mutated; raw stays as it was, both as the result when anything is
        // pending and as the pre-conversion view for the later UUID and vehicle checks.
        CompoundTag output = raw.copy();
        ArrayList<Converted> converted = new ArrayList<>();
        // Insertion order keeps reasons in the order found; a later reason for the same path
        // replaces the earlier one.
        LinkedHashMap<String, String> pending = new LinkedHashMap<>();
        try {
            walk(output, locator, kind, (cat, path, player) -> {
                // Other entity ids, this mod's other entities included, and the player compound
                // pass through untouched.
                if (player || !CAT.equals(cat.getStringOr("id", ""))) return;
                // Edits made to this cat before a failure stay in output, which does no harm
                // because any pending entry makes the plan return raw instead.
                try {
                    UUID owner = owner(cat);
                    if (owner == null) return; // untamed cats are left as they are
                    float health = health(cat);
                    if (health <= 0F) return; // dead cats are left unconverted
                    // The source version comes from the document header (the root, or Data for a
                    // level), while a cat's own DataVersion is only range-checked.
                    int sourceVersion = requireVersion(raw, kind);
                    if (cat.contains("DataVersion")) version(cat.get("DataVersion"));
                    UUID entity = uuid(cat, "UUID");
                    // Attachments may only be a compound; any other tag type stops this cat.
                    if (cat.contains("neoforge:attachments")
                            && !(cat.get("neoforge:attachments") instanceof CompoundTag)) {
                        throw new IllegalArgumentException(
                            "Native cat attachments require an explicit preservation adapter; original pet retained");
                    }
                    // The order matters: names are migrated before validation, legacy values are
                    // copied into native keys before the second validation inside restoreLegacy,
                    // and attributes are checked last against the health already read.
                    NativePetNameMigration.prepare(cat, sourceVersion);
                    validate(cat, sourceVersion);
                    ForeignCatData.preserveForVanilla(cat);
                    restoreLegacy(cat, sourceVersion);
                    CatOrigin.projectVanilla(cat);
                    validateAttributes(cat, health);
                    // The owner is stored in the four-int array form, so a cat owned only through
                    // the legacy string key gains a native Owner.
                    cat.put("Owner", UUIDUtil.CODEC.encodeStart(NbtOps.INSTANCE, owner).getOrThrow());
                    discardOwnGear(cat);
                    // The mod-only keys are removed only after restoreLegacy has copied from them,
                    // since CozyCatsAge, Variant and the other legacy sources are in OWN.
                    OWN.forEach(cat::remove);
                    cat.putString("id", "minecraft:cat");
                    converted.add(new Converted(path, entity, owner));
                } catch (IllegalArgumentException error) {
                    pending.put(path, error.getMessage());
                }
            });
            // Counts come from raw and include the player compound, so a cat sharing its UUID with
            // any other saved entry, for example a passenger with the same UUID X, gets a pending
            // entry.
            HashMap<UUID, Integer> counts = new HashMap<>();
            enumerate(raw, locator, kind).forEach(row -> counts.merge(row.entity(), 1, Integer::sum));
            for (Converted cat : converted) {
                if (counts.getOrDefault(cat.entity(), 0) != 1) {
                    // Converting cats that share a UUID could collapse them into one entity.
                    pending.put(cat.locator(), "Duplicate native entity UUID in document: " + cat.entity());
                }
            }
            // Refuse a replacement that would leave a converted cat below an unconverted own-mod ancestor.
            ArrayList<String> ownAncestors = new ArrayList<>();
            // This second walk reads output after conversion, so converted cats now carry
            // minecraft:cat and only unconverted mod entities, such as untamed or dead improved
            // cats, are collected.
            walk(output, locator, kind, (entity, path, player) -> {
                if (!player && entity.getStringOr("id", "").startsWith(MOD)) ownAncestors.add(path);
            });
            for (Converted cat : converted) {
                for (String ancestor : ownAncestors) {
                    // The "/Passengers/" suffix means only true descendants match; "c/Entities/1"
                    // is not taken as an ancestor of "c/Entities/10".
                    if (cat.locator().startsWith(ancestor + "/Passengers/")) {
                        pending.put(cat.locator(), "Native loading would skip this pet below "
                            + "an unconverted own-mod ancestor: " + ancestor);
                    }
                }
            }
            // Checked only after conversions are known, because it applies only when a converted
            // cat sits in the player's root vehicle subtree.
            requireVehicleAttachment(raw, locator, kind, converted);
        } catch (IllegalArgumentException error) {
            // Structural errors from the traversal or the vehicle check are recorded against the
            // whole document, not against one cat.
            pending.put(locator, error.getMessage());
        }
        // Replacement is all or nothing: one pending entry discards every conversion made in
        // output.
        return new Plan(raw, pending.isEmpty() ? output : raw,
            pending.isEmpty() ? converted : List.of(), pending);
    }

    /** When a converted cat is in the player's root vehicle, its Attach UUID must match exactly one saved entity. */
    private static void requireVehicleAttachment(CompoundTag raw, String locator, Kind kind,
                                                 List<Converted> selected) {
        // Only player and level documents have a player with a root vehicle.
        if (kind != Kind.PLAYER && kind != Kind.LEVEL) return;
        String playerPath = kind == Kind.PLAYER ? locator : locator + "/Data/Player";
        String entityPath = playerPath + "/RootVehicle/Entity";
        // The check applies only when a converted cat is the vehicle itself or one of its
        // passengers at any depth.
        if (selected.stream().noneMatch(cat -> cat.locator().equals(entityPath)
                || cat.locator().startsWith(entityPath + "/"))) return;
        CompoundTag player = kind == Kind.PLAYER ? raw
            : raw.getCompoundOrEmpty("Data").getCompoundOrEmpty("Player");
        CompoundTag vehicle = player.getCompoundOrEmpty("RootVehicle");
        // A missing or malformed Attach throws here, so such a plan becomes pending.
        UUID attach = uuid(vehicle, "Attach");
        int[] matches = {0};
        // The subtree is walked with a fresh budget, counting entities whose UUID equals Attach;
        // if the vehicle and a passenger both carry that UUID, the count is 2 and the check fails.
        entity(vehicle.getCompoundOrEmpty("Entity"), entityPath, (entity, path, ignored) -> {
            if (entity.contains("UUID") && uuid(entity, "UUID").equals(attach)) matches[0]++;
        }, new int[] {0}, 0);
        if (matches[0] != 1) {
            throw new IllegalArgumentException(playerPath
                + "/RootVehicle/Attach does not resolve one saved vehicle/subtree UUID");
        }
    }

    /**
     * Returns null only when neither owner source yields a UUID, which prepare treats as an
     * untamed cat.
     */
    private static UUID owner(CompoundTag cat) {
        UUID nativeOwner = cat.contains("Owner") ? uuid(cat, "Owner") : null;
        UUID legacy = null;
        if (cat.contains("OwnerUuid")) {
            if (!(cat.get("OwnerUuid") instanceof StringTag text)) {
                throw new IllegalArgumentException("Wrong-type persisted OwnerUuid");
            }
            // The value "Unknown" counts as no legacy owner and is not an error.
            if (!text.value().equals("Unknown")) {
                try { legacy = UUID.fromString(text.value()); }
                catch (IllegalArgumentException error) {
                    throw new IllegalArgumentException("Invalid persisted OwnerUuid");
                }
                // UUID.fromString accepts short forms such as "1-2-3-4-5", and its padded toString
                // would then differ, so only the full canonical text passes (case aside).
                if (!legacy.toString().equalsIgnoreCase(text.value())) {
                    throw new IllegalArgumentException("Noncanonical persisted OwnerUuid");
                }
            }
        }
        if (nativeOwner != null && legacy != null && !nativeOwner.equals(legacy)) {
            throw new IllegalArgumentException("Conflicting native and persisted offline owner UUIDs");
        }
        // The native Owner wins; the two sources can only both be set when they agree.
        return nativeOwner != null ? nativeOwner : legacy;
    }

    private static UUID uuid(CompoundTag cat, String key) {
        // Only an int array of exactly four ints is accepted; a missing key or any other tag type
        // throws.
        if (cat.get(key) instanceof IntArrayTag array && array.getAsIntArray().length == 4) {
            return UUIDUtil.CODEC.parse(NbtOps.INSTANCE, array).getOrThrow();
        }
        throw new IllegalArgumentException("Missing/wrong-type native " + key
            + " (requires four exact integers)");
    }

    private static float health(CompoundTag cat) {
        // The value must fit a float exactly, so a double of 20.5 passes while a double of 0.1
        // throws, since its float differs.
        if (cat.get("Health") instanceof NumericTag value && Float.isFinite(value.floatValue())
            && Double.compare(value.doubleValue(), value.floatValue()) == 0) {
            return value.floatValue();
        }
        throw new IllegalArgumentException("Missing/non-finite or lossy native cat health");
    }

    private static int requireVersion(CompoundTag raw, Kind kind) {
        // Level documents keep DataVersion inside Data, which walk has already required to be a
        // compound.
        CompoundTag header = kind == Kind.LEVEL ? raw.getCompound("Data").orElseThrow() : raw;
        return version(header.get("DataVersion"));
    }

    private static int version(Tag raw) {
        // Accepts only an int tag between RestorationDataFixes.MIN_VERSION and the running game's
        // data version, both inclusive.
        if (!(raw instanceof IntTag version)
            || version.value() < RestorationDataFixes.MIN_VERSION
            || version.value() > SharedConstants.getCurrentVersion().dataVersion().version()) {
            throw new IllegalArgumentException(
                "Unknown/malformed/future native document version; supported saved schemas "
                    + "start at 1.19.2");
        }
        return version.value();
    }

    private static void validate(CompoundTag cat, int sourceVersion) {
        for (String key : List.of("Age", "ForcedAge")) {
            if (cat.contains(key) && !(cat.get(key) instanceof IntTag)) {
                throw new IllegalArgumentException("Wrong-type native " + key);
            }
        }
        for (String key : List.of("AgeLocked", "Sitting", "CustomNameVisible")) {
            // These flags must be byte tags holding exactly 0 or 1.
            if (cat.contains(key) && (!(cat.get(key) instanceof ByteTag value)
                    || value.value() != 0 && value.value() != 1)) {
                throw new IllegalArgumentException("Wrong-type native " + key);
            }
        }
        for (String key : List.of("Pos", "Motion", "Rotation")) {
            // Pos is required, while Motion and Rotation are checked only when present.
            if (!cat.contains(key) && !key.equals("Pos")) continue;
            if (!(cat.get(key) instanceof ListTag vector)
                    || vector.size() != (key.equals("Rotation") ? 2 : 3)) {
                throw new IllegalArgumentException("Missing/wrong-type native " + key);
            }
            for (int i = 0; i < vector.size(); i++) {
                if (!(vector.get(i) instanceof NumericTag number)
                        || !Double.isFinite(number.doubleValue())) {
                    throw new IllegalArgumentException("Non-finite native " + key);
                }
                double value = number.doubleValue();
                // Limits are 10 per Motion axis, 20,000,000 for the Pos y axis and 30,000,512 for
                // x and z, and each Rotation value must equal its float form.
                if (key.equals("Motion") && Math.abs(value) > 10.0
                        || key.equals("Pos")
                            && Math.abs(value) > (i == 1 ? 20_000_000 : 30_000_512)
                        || key.equals("Rotation") && Double.compare(value, number.floatValue()) != 0) {
                    throw new IllegalArgumentException("Native load would clamp/lose " + key);
                }
            }
        }
        for (String key : List.of("variant", "sound_variant")) {
            if (cat.contains(key)) identifier(cat, key);
        }
        // A name may be a string, compound or list tag; its content is then checked for the source
        // version.
        if (cat.contains("CustomName") && !(cat.get("CustomName") instanceof StringTag)
                && !(cat.get("CustomName") instanceof CompoundTag)
                && !(cat.get("CustomName") instanceof ListTag)) {
            throw new IllegalArgumentException("Wrong-type native name component");
        }
        if (cat.contains("CustomName")) {
            NativePetNameMigration.validateSourceName(
                cat.get("CustomName"), sourceVersion);
        }
        // A legacy CatType must be an int from 0 to 10.
        if (cat.contains("CatType")
                && (!(cat.get("CatType") instanceof IntTag coat)
                    || coat.value() < 0 || coat.value() > 10)) {
            throw new IllegalArgumentException("Invalid legacy native cat coat");
        }
        // A CatType with no native variant needs this mod's Variant as its source, which
        // restoreLegacy later copies into variant.
        if (cat.contains("CatType") && !cat.contains("variant")) {
            if (!cat.contains("Variant")) {
                throw new IllegalArgumentException(
                    "Obsolete CatType-only coat cannot be represented; original retained");
            }
            identifier(cat, "Variant");
        }
        if (cat.contains("CollarColor")
                && (!(cat.get("CollarColor") instanceof ByteTag color)
                    || color.value() < 0 || color.value() > 15)) {
            throw new IllegalArgumentException("Invalid native collar color");
        }
        if (cat.contains("equipment") && !(cat.get("equipment") instanceof CompoundTag)) {
            throw new IllegalArgumentException("Wrong-type native equipment wrapper");
        }
        if (cat.get("equipment") instanceof CompoundTag equipment) {
            for (Map.Entry<String, Tag> slot : equipment.entrySet()) {
                if (!(slot.getValue() instanceof CompoundTag)) {
                    throw new IllegalArgumentException(
                        "Wrong-type native equipment slot " + slot.getKey());
                }
            }
        }
        for (String key : List.of("ArmorItems", "HandItems")) {
            // Legacy armor lists need exactly four compounds and hand lists exactly two, as
            // discardOwnGear replaces entries in place.
            if (cat.contains(key) && (!(cat.get(key) instanceof ListTag items)
                    || items.size() != (key.equals("ArmorItems") ? 4 : 2)
                    || items.stream().anyMatch(item -> !(item instanceof CompoundTag)))) {
                throw new IllegalArgumentException("Wrong-type/cardinality legacy native " + key + " wrapper");
            }
        }
    }

    private static void identifier(CompoundTag cat, String key) {
        if (!(cat.get(key) instanceof StringTag text)) {
            throw new IllegalArgumentException("Wrong-type " + key);
        }
        Identifier id = Identifier.tryParse(text.value());
        // The text must round-trip exactly, so "tabby" fails because it parses as
        // "minecraft:tabby"; the namespace must be written out.
        if (id == null || !id.toString().equals(text.value())) {
            throw new IllegalArgumentException("Invalid registry identifier " + key);
        }
    }

    /**
     * Legacy values fill only native keys that are absent, so native data always wins; the second
     * validate checks the values that were copied.
     */
    private static void restoreLegacy(CompoundTag cat, int sourceVersion) {
        fallback(cat, "Age", "CozyCatsAge", IntTag.class);
        fallback(cat, "AgeLocked", "CozyCatsAgeLocked", ByteTag.class);
        fallback(cat, "sound_variant", "CozyCatsSoundVariant", StringTag.class);
        fallback(cat, "variant", "Variant", StringTag.class);
        fallback(cat, "CustomName", "CozyCatsNameComponent", Tag.class);
        fallback(cat, "CustomNameVisible", "CozyCatsNameVisible", ByteTag.class);
        validate(cat, sourceVersion);
    }

    private static void fallback(CompoundTag cat, String nativeKey, String oldKey,
                                 Class<? extends Tag> type) {
        if (!cat.contains(nativeKey) && cat.contains(oldKey)) {
            if (!type.isInstance(cat.get(oldKey))) {
                throw new IllegalArgumentException("Wrong-type legacy " + oldKey);
            }
            // Copied so that removing the old key later from the cat leaves the native value
            // intact.
            cat.put(nativeKey, cat.get(oldKey).copy());
        }
    }

    private static void validateAttributes(CompoundTag cat, float health) {
        // Old saves use Attributes with Name, Base, Modifiers, Amount, Operation and UUID; newer
        // ones use attributes with id, base, modifiers, amount and operation, and both at once is
        // refused.
        if (cat.contains("attributes") && cat.contains("Attributes")) {
            throw new IllegalArgumentException("Ambiguous old/new native attribute lists");
        }
        boolean old = cat.contains("Attributes");
        String key = old ? "Attributes" : "attributes";
        ListTag attributes = cat.contains(key)
            ? cat.getList(key).orElseThrow(() -> new IllegalArgumentException("Wrong-type native attributes"))
            : new ListTag();
        HashSet<String> seen = new HashSet<>();
        CompoundTag max = null;
        for (Tag entry : attributes) {
            if (!(entry instanceof CompoundTag attribute)) {
                throw new IllegalArgumentException("Wrong-type native attribute entry");
            }
            String id = attribute.getStringOr(old ? "Name" : "id", "");
            if (Identifier.tryParse(id) == null || !seen.add(id)) {
                throw new IllegalArgumentException("Invalid/duplicate native attribute " + id);
            }
            finite(attribute, old ? "Base" : "base");
            // Both the current and the legacy maximum-health ids are recognized.
            if (id.equals("minecraft:max_health") || id.equals("minecraft:generic.max_health")) {
                max = attribute;
            }
            String modifiersKey = old ? "Modifiers" : "modifiers";
            if (attribute.contains(modifiersKey)) {
                ListTag modifiers = attribute.getList(modifiersKey)
                    .orElseThrow(() -> new IllegalArgumentException("Wrong-type attribute modifiers"));
                for (Tag modifier : modifiers) {
                    if (!(modifier instanceof CompoundTag values)) {
                        throw new IllegalArgumentException("Wrong-type attribute modifier");
                    }
                    finite(values, old ? "Amount" : "amount");
                }
            }
        }
        // With no maximum-health attribute, the mod's MaxHealth value becomes one, written in the
        // list's own style.
        if (max == null && cat.contains("MaxHealth")) {
            double saved = finite(cat, "MaxHealth");
            if (saved <= 0) throw new IllegalArgumentException("Invalid persisted maximum health");
            max = new CompoundTag();
            max.putString(old ? "Name" : "id", old ? "minecraft:generic.max_health" : "minecraft:max_health");
            max.putDouble(old ? "Base" : "base", saved);
            attributes.add(max);
            cat.put(key, attributes);
        }
        // With no maximum-health data at all, a base of 10.0 is assumed.
        double base = max == null ? 10.0 : finite(max, old ? "Base" : "base");
        if (base <= 0) throw new IllegalArgumentException("Invalid native maximum health");
        double additions = 0;
        double baseMultipliers = 0;
        double totalMultiplier = 1;
        if (max != null && max.contains(old ? "Modifiers" : "modifiers")) {
            HashSet<String> seenModifiers = new HashSet<>();
            for (Tag raw : max.getListOrEmpty(old ? "Modifiers" : "modifiers")) {
                // This cast holds because the first loop rejected non-compound modifiers, and a
                // synthesized entry has none.
                CompoundTag modifier = (CompoundTag) raw;
                double amount = finite(modifier, old ? "Amount" : "amount");
                int operation;
                if (old) {
                    if (!(modifier.get("Operation") instanceof IntTag op) || op.value() < 0 || op.value() > 2) {
                        throw new IllegalArgumentException("Invalid legacy maximum-health modifier operation");
                    }
                    operation = op.value();
                    if (!seenModifiers.add(uuid(modifier, "UUID").toString())) {
                        throw new IllegalArgumentException("Duplicate maximum-health modifier");
                    }
                } else {
                    identifier(modifier, "id");
                    if (!seenModifiers.add(modifier.getStringOr("id", ""))) {
                        throw new IllegalArgumentException("Duplicate maximum-health modifier");
                    }
                    operation = switch (modifier.getStringOr("operation", "")) {
                        case "add_value" -> 0;
                        case "add_multiplied_base" -> 1;
                        case "add_multiplied_total" -> 2;
                        default -> throw new IllegalArgumentException(
                            "Invalid maximum-health modifier operation");
                    };
                }
                if (operation == 0) additions += amount;
                if (operation == 1) baseMultipliers += amount;
                if (operation == 2) totalMultiplier *= 1.0 + amount;
            }
        }
        // For example, base 10, add_value 4, add_multiplied_base 0.5 and add_multiplied_total 0.2
        // give 14 × 1.5 × 1.2 = 25.2, so a saved health of 30 would throw.
        double effective = (base + additions) * (1.0 + baseMultipliers) * totalMultiplier;
        // The maximum is capped at 1024, so no health above 1024 passes even when modifiers allow
        // it.
        if (!Double.isFinite(effective) || effective <= 0 || health > Math.min(1024.0, effective)) {
            throw new IllegalArgumentException("Native cat would clamp saved health above maximum");
        }
    }

    private static double finite(CompoundTag tag, String key) {
        if (tag.get(key) instanceof NumericTag number && Double.isFinite(number.doubleValue())) {
            return number.doubleValue();
        }
        throw new IllegalArgumentException("Missing/non-finite native " + key);
    }

    private static void discardOwnGear(CompoundTag cat) {
        if (cat.get("equipment") instanceof CompoundTag equipment) {
            // The keys are copied first so slots can be removed during the loop.
            for (String slot : new ArrayList<>(equipment.keySet())) {
                if (equipment.get(slot) instanceof CompoundTag item
                        && item.getStringOr("id", "").startsWith(MOD)) equipment.remove(slot);
            }
            // An equipment compound left empty is dropped entirely.
            if (equipment.isEmpty()) cat.remove("equipment");
        }
        for (String key : List.of("ArmorItems", "HandItems")) {
            if (cat.get(key) instanceof ListTag items) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof CompoundTag item
                            && item.getStringOr("id", "").startsWith(MOD)) {
                        // Legacy lists keep their length by putting an empty compound where a mod
                        // item was.
                        items.set(i, new CompoundTag());
                    }
                }
            }
        }
    }

    private interface Visitor { void visit(CompoundTag entity, String path, boolean player); }

    private static void walk(CompoundTag root, String path, Kind kind, Visitor visitor) {
        // One budget is shared across the whole traversal, limiting a document to 65,536 entity
        // visits.
        int[] budget = {0};
        switch (kind) {
            case ENTITY_CHUNK -> entities(root, "Entities", path, visitor, budget, 0);
            case TERRAIN_CHUNK -> {
                if (root.contains("Level") && !(root.get("Level") instanceof CompoundTag)) {
                    throw new IllegalArgumentException("Wrong-type legacy terrain Level wrapper");
                }
                // Legacy Level.Entities terrain data needs a native schema upgrade first.
                if (root.contains("Level") && ((CompoundTag) root.get("Level")).contains("Entities")) {
                    throw new IllegalArgumentException(
                        "Legacy Level.Entities terrain requires native schema upgrade before cat restoration");
                }
                entities(root, "Entities", path, visitor, budget, 0);
            }
            case PLAYER -> player(root, path, visitor, budget);
            case LEVEL -> {
                if (!(root.get("Data") instanceof CompoundTag data)) {
                    throw new IllegalArgumentException("Missing/wrong-type native level Data wrapper");
                }
                // A level without Data.Player has no entities to visit, which is not an error.
                if (data.contains("Player")) {
                    if (!(data.get("Player") instanceof CompoundTag player)) {
                        throw new IllegalArgumentException("Wrong-type native level Data.Player storage");
                    }
                    player(player, path + "/Data/Player", visitor, budget);
                }
            }
        }
    }

    private static void player(CompoundTag player, String path, Visitor visitor, int[] budget) {
        // The player compound is visited first with player set, so callers can skip it or list its
        // UUID.
        visitor.visit(player, path, true);
        if (player.contains("RootVehicle")) {
            if (!(player.get("RootVehicle") instanceof CompoundTag vehicle)) {
                throw new IllegalArgumentException("Wrong-type native RootVehicle storage");
            }
            if (vehicle.contains("Entity")) {
                if (!(vehicle.get("Entity") instanceof CompoundTag entity)) {
                    throw new IllegalArgumentException("Wrong-type native RootVehicle.Entity storage");
                }
                entity(entity, path + "/RootVehicle/Entity", visitor, budget, 0);
            } else if (!vehicle.isEmpty()) {
                throw new IllegalArgumentException("Native RootVehicle is missing its entity storage");
            }
        }
        for (String key : List.of("ShoulderEntityLeft", "ShoulderEntityRight")) {
            if (player.contains(key)) {
                if (!(player.get(key) instanceof CompoundTag entity)) {
                    throw new IllegalArgumentException("Wrong-type native " + key + " storage");
                }
                // An empty shoulder compound means no entity and is skipped.
                if (!entity.isEmpty()) entity(entity, path + "/" + key, visitor, budget, 0);
            }
        }
    }

    private static void entities(CompoundTag parent, String key, String path, Visitor visitor,
                                 int[] budget, int depth) {
        // A missing list is allowed; a present one must be a list of compounds, and the element
        // index goes into the path.
        if (!parent.contains(key)) return;
        if (!(parent.get(key) instanceof ListTag list)) {
            throw new IllegalArgumentException("Wrong-type native entity list at " + path + "/" + key);
        }
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof CompoundTag child)) {
                throw new IllegalArgumentException("Wrong-type native entity at " + path + "/" + key + "/" + i);
            }
            entity(child, path + "/" + key + "/" + i, visitor, budget, depth);
        }
    }

    private static void entity(CompoundTag entity, String path, Visitor visitor, int[] budget,
                               int depth) {
        // Depth counts passenger nesting from 0 at the top entity, so nesting deeper than 64
        // levels throws, as does going over the shared visit count.
        if (++budget[0] > 65_536 || depth > 64) {
            throw new IllegalArgumentException("Native entity traversal budget exceeded");
        }
        visitor.visit(entity, path, false);
        entities(entity, "Passengers", path, visitor, budget, depth + 1);
    }

    /**
     * These keys are removed from every converted cat, after restoreLegacy has copied the legacy
     * ones into native keys.
     */
    private static final Set<String> OWN = Set.of(
        "OwnerUuid", "OwnerDisplayName", "Gender", "CatClass", "Stats", "MaxHealth",
        "Deaths", "Variant", "AbilityCount", "AffinityXp", "BondXp", "FavoriteFood",
        "FavoriteFoodDiscovered", "CozyCatsDataVersion", "CozyCatsFeatures", "CozyCatsRevivalTicket",
        "CozyCatsAge", "CozyCatsAgeLocked", "CozyCatsSoundVariant", "CozyCatsNameComponent",
        "CozyCatsNameVisible", "CozyCatsFetch", "CozyCatsYarn");
}

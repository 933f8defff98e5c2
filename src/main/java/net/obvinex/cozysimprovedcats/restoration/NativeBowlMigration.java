/*
 * Validates and migrates saved cat food bowl payloads, version 1 with nine slots or version 2 with
 * three slots and up to six overflow stacks. prepareChunk walks a chunk's block entities, checks
 * each bowl against the chunk's DataVersion, normalizes its stacks, then hands it to
 * upgradeCurrent. upgradeCurrent runs validateCurrent first, and both depend on validateRecord for
 * shape and UUID checks. A bowl that fails is left as it was and gets a failure record beside it
 * instead.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/** Validates and migrates saved cat food bowl payloads. */
public final class NativeBowlMigration {
    public static final String DATA_VERSION = "native_data_version";
    public static final String PROTECTED = "cozy_bowl_migration_failure";
    private static final String BLOCK_ID = "cozys-improved-cats:cat_food_bowl";
    private static final Set<String> KEYS = Set.of(
            "version", "id", "owner", "items", "overflow", DATA_VERSION);

    private NativeBowlMigration() {}

    /** Upgrades bowl payloads in a chunk using the chunk's DataVersion; failures are recorded on the block. */
    public static CompoundTag prepareChunk(CompoundTag source) {
        ListTag blocks = source.getListOrEmpty("block_entities");
        if (blocks.stream().noneMatch(tag -> tag instanceof CompoundTag block
                && block.getStringOr("id", "").equals(BLOCK_ID))) {
            // Chunks with no bowl are returned as the same instance, so they need no DataVersion.
            return source;
        }
        if (!(source.get("DataVersion") instanceof IntTag version)) {
            throw failure("missing/wrong-type authoritative chunk DataVersion");
        }
        // This check runs outside the per-bowl try, so anything normalize throws escapes
        // prepareChunk instead of being recorded on one bowl.
        CompoundTag provenance = new CompoundTag();
        provenance.putInt("DataVersion", version.value());
        NativePetSnapshotMigration.normalize(provenance);

        // Edits go to a copy; the caller's chunk tag is never modified.
        CompoundTag output = source.copy();
        for (Tag value : output.getListOrEmpty("block_entities")) {
            if (!(value instanceof CompoundTag block)
                    || !block.getStringOr("id", "").equals(BLOCK_ID)
                    || !block.contains("cozy_bowl")) {
                continue;
            }
            // A bowl that already carries a failure record is skipped, so that record is never
            // overwritten.
            if (block.contains(PROTECTED)) {
                continue;
            }
            try {
                CompoundTag bowl = block.getCompound("cozy_bowl").orElseThrow(() -> failure("wrong-type payload"));
                validateRecord(bowl);
                if (bowl.contains(DATA_VERSION)) {
                    // A bowl's own version, when present, must equal the chunk's; for a chunk at
                    // 3700, a bowl stamped 3700 passes and one stamped 3800 is refused.
                    if (!(bowl.get(DATA_VERSION) instanceof IntTag own) || own.value() != version.value()) {
                        throw failure("bowl provenance differs from authoritative chunk DataVersion");
                    }
                }
                CompoundTag candidate = bowl.copy();
                for (String field : List.of("items", "overflow")) {
                    if (!bowl.contains(field)) continue;
                    ListTag migrated = new ListTag();
                    for (Tag item : bowl.getListOrEmpty(field)) {
                        // validateRecord has already checked that every entry is a compound, so
                        // the cast cannot fail here.
                        CompoundTag stack = (CompoundTag) item;
                        // At chunk version 3465 or below, non-empty stacks must also have the
                        // id/Count/tag shape.
                        if (!stack.isEmpty() && version.value() <= 3465) {
                            validateLegacyStack(stack);
                        }
                        // Empty stacks are copied as they are and never passed to normalizeItem.
                        migrated.add(stack.isEmpty() ? stack.copy()
                                : NativePetSnapshotMigration.normalizeItem(stack, version.value()));
                    }
                    candidate.put(field, migrated);
                }
                // The bowl is stamped with the current version before upgradeCurrent, because
                // validateCurrent refuses any other stamped version.
                candidate.putInt(DATA_VERSION, currentVersion());
                block.put("cozy_bowl", upgradeCurrent(candidate));
            } catch (RuntimeException invalidRecord) {
                CompoundTag protection = new CompoundTag();
                protection.putInt("source_data_version", version.value());
                protection.putString("reason", "OWN_BOWL_MIGRATION_REFUSED");
                String detail = Objects.toString(
                        invalidRecord.getMessage(), "Unresolved native inventory");
                protection.putString("detail", detail.substring(0, Math.min(512, detail.length())));
                block.put(PROTECTED, protection);
            }
        }
        return output;
    }

    /** Validates a bowl payload that is expected to be at the current data version. */
    public static void validateCurrent(CompoundTag bowl) {
        validateRecord(bowl);
        // An absent version stamp is accepted; a present one must be an integer equal to the
        // running game's data version.
        if (bowl.contains(DATA_VERSION) &&
                (!(bowl.get(DATA_VERSION) instanceof IntTag version) || version.value() != currentVersion())) {
            throw failure("unsupported/wrong-type bowl native DataVersion; use authoritative source chunk migration");
        }
        for (String field : List.of("items", "overflow")) {
            for (Tag item : bowl.getListOrEmpty(field)) {
                CompoundTag stack = (CompoundTag) item;
                // The return value is ignored, so normalizeItem serves here only as a check that
                // can throw.
                if (!stack.isEmpty()) NativePetSnapshotMigration.normalizeItem(stack, 0);
            }
        }
    }

    /** Upgrades a version 1 bowl to version 2, moving non-empty slots past the third into overflow. */
    public static CompoundTag upgradeCurrent(CompoundTag bowl) {
        validateCurrent(bowl);
        CompoundTag result = bowl.copy();
        // A version 2 payload comes back as a plain copy.
        if (bowl.getIntOr("version", -1) == 2) return result;
        ListTag old = bowl.getListOrEmpty("items");
        ListTag active = new ListTag();
        ListTag recovery = new ListTag();
        // With nine version 1 slots, slots 0 to 2 stay active and the non-empty stacks among slots
        // 3 to 8 become overflow, at most six.
        for (int i = 0; i < old.size(); i++) {
            CompoundTag stack = (CompoundTag) old.get(i);
            if (i < 3) active.add(stack.copy());
            else if (!stack.isEmpty()) recovery.add(stack.copy());
        }
        result.putInt("version", 2);
        result.put("items", active);
        // Version 1 records cannot hold overflow (validateRecord refuses it), so nothing existing
        // is overwritten.
        if (!recovery.isEmpty()) result.put("overflow", recovery);
        return result;
    }

    private static void validateRecord(CompoundTag bowl) {
        if (!KEYS.containsAll(bowl.keySet())) {
            throw failure("unknown payload fields " + bowl.keySet());
        }
        if (!(bowl.get("version") instanceof IntTag version) || version.value() < 1 || version.value() > 2) {
            throw failure("unsupported payload version");
        }
        uuid(bowl, "id");
        if (bowl.contains("owner")) uuid(bowl, "owner");
        ListTag items = bowl.getList("items").orElseThrow(() -> failure("wrong-type inventory"));
        // Version 1 holds nine slots and version 2 holds three.
        int expected = version.value() == 1 ? 9 : 3;
        if (items.size() != expected || items.stream().anyMatch(value -> !(value instanceof CompoundTag))) {
            throw failure("inventory must contain exactly " + expected + " compound stacks");
        }
        if (bowl.contains("overflow")) {
            ListTag extra = bowl.getList("overflow").orElseThrow(() -> failure("wrong-type recovery inventory"));
            // Six is the most that nine legacy slots can spill past the three active ones.
            if (version.value() == 1 || extra.size() > 6 || extra.stream().anyMatch(value -> !(value instanceof CompoundTag))) {
                throw failure("invalid legacy recovery inventory");
            }
        }
    }

    private static void validateLegacyStack(CompoundTag stack) {
        if (!Set.of("id", "Count", "tag").containsAll(stack.keySet()) ||
            !(stack.get("id") instanceof StringTag) || !(stack.get("Count") instanceof ByteTag count) ||
            count.value() <= 0 || (stack.contains("tag") && !(stack.get("tag") instanceof CompoundTag))) {
            throw failure("malformed source pre-component item stack");
        }
    }

    private static void uuid(CompoundTag value, String key) {
        // A missing or non-string value fails here before parsing.
        String text = value.getString(key).orElseThrow(() -> failure("wrong-type " + key));
        UUID parsed;
        try {
            parsed = UUID.fromString(text);
        } catch (IllegalArgumentException invalid) {
            throw failure("invalid " + key);
        }
        // Like the job marker, only the lowercase hyphenated form that toString produces is
        // accepted.
        if (!parsed.toString().equals(text)) {
            throw failure("noncanonical " + key);
        }
    }

    private static int currentVersion() {
        return SharedConstants.getCurrentVersion().dataVersion().version();
    }

    private static IllegalArgumentException failure(String detail) {
        // Each failure message carries this prefix, and prepareChunk stores it as the bowl's
        // failure detail.
        return new IllegalArgumentException(
                "Saved cat bowl protected: " + detail + "; original contents retained, no schema guessed");
    }
}

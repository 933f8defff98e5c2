/*
 * Prepares and checks a saved cat's CustomName at its source data version before the entity itself
 * is data-fixed. prepare first requires that any DataVersion on the cat equals the source version.
 * For cats written with CozyCatsDataVersion 1 it then removes or rewrites the literal name, and
 * finally calls validateSourceName. That method checks JSON names from early versions and then
 * runs the name through the game's entity chunk fixer on a throwaway cat. The result must decode
 * as a text component.
 */
package net.obvinex.cozysimprovedcats.restoration;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.util.datafix.DataFixers;

/** Normalizes and validates a saved cat's CustomName before its entity is data-fixed. */
final class NativePetNameMigration {
    private static final Set<Integer> ORIGINAL_WRITERS = Set.of(
            3120, 3465, 3955, 4325, 4435, 4438, 4440, 4554, 4556, 4671);

    private NativePetNameMigration() {}

    static void prepare(CompoundTag cat, int sourceVersion) {
        if (cat.contains("DataVersion")
                && (!(cat.get("DataVersion") instanceof IntTag version)
                || version.value() != sourceVersion)) {
            throw new IllegalArgumentException(
                    "CustomName source provenance conflicts with its authoritative document; original retained");
        }
        // Only schema 1 cats at source version 4671 or below take this path, and their writer
        // version must be in ORIGINAL_WRITERS.
        if (sourceVersion <= 4671
                && cat.get("CozyCatsDataVersion") instanceof IntTag schema
                && schema.value() == 1) {
            if (!ORIGINAL_WRITERS.contains(sourceVersion)) {
                throw new IllegalArgumentException(
                        "Unreviewed original CustomName writer; original retained");
            }
            if (cat.contains("CozyCatsNameComponent")) {
                throw new IllegalArgumentException(
                        "Ambiguous original CustomName and newer name component; original retained");
            }
            if (cat.contains("CustomName")) {
                if (!(cat.get("CustomName") instanceof StringTag literal)) {
                    throw new IllegalArgumentException(
                            "Wrong-type original literal CustomName; original retained");
                }
                // The literal "Unnamed Cat" counts as no name and is dropped.
                if (literal.value().equals("Unnamed Cat")) {
                    cat.remove("CustomName");
                } else if (sourceVersion <= 3955) {
                    // At 3955 or below names are stored as JSON, so a literal Tom becomes the
                    // quoted JSON string "Tom".
                    cat.putString("CustomName", new JsonPrimitive(literal.value()).toString());
                }
            }
        }
        if (cat.contains("CustomName")) {
            validateSourceName(cat.get("CustomName"), sourceVersion);
        }
    }

    static void validateSourceName(Tag name, int sourceVersion) {
        // At these versions the name must be a string holding parsable JSON, checked for size
        // first by BoundedJsonText.
        if (sourceVersion <= 3955) {
            if (!(name instanceof StringTag json)) {
                throw new IllegalArgumentException(
                        "Wrong-type source-native JSON CustomName; original retained");
            }
            BoundedJsonText.requireSafe(json.value());
            try {
                JsonParser.parseString(json.value());
            } catch (RuntimeException error) {
                throw new IllegalArgumentException(
                        "Unreadable source-native JSON CustomName; original retained", error);
            }
        }
        // Run the name through the vanilla fixer on a throwaway cat to check it becomes a readable component.
        CompoundTag entity = new CompoundTag();
        entity.putString("id", "minecraft:cat");
        entity.putIntArray("UUID", new int[] {0, 0, 0, 1});
        entity.put("CustomName", name.copy());
        ListTag roots = new ListTag();
        roots.add(entity);
        CompoundTag chunk = new CompoundTag();
        // Stamping the source version makes the fixer apply every fix from that version up to the
        // current one.
        chunk.putInt("DataVersion", sourceVersion);
        chunk.put("Entities", roots);
        try {
            CompoundTag fixed = DataFixTypes.ENTITY_CHUNK.updateToCurrentVersion(
                    DataFixers.getDataFixer(), chunk, sourceVersion);
            Tag current = fixed.getListOrEmpty("Entities")
                    .getCompoundOrEmpty(0).get("CustomName");
            // A name dropped by the fixer, or one that does not decode as a component, is refused.
            if (current == null || ComponentSerialization.CODEC.parse(
                    NbtOps.INSTANCE, current).result().isEmpty()) {
                throw new IllegalArgumentException("Unreadable native CustomName component");
            }
        } catch (RuntimeException error) {
            throw new IllegalArgumentException(
                    "Unreadable source-native CustomName; original retained", error);
        }
    }
}

/*
 * Finds cat names that are oversized, nested too deeply or not parseable as chat text, moves the
 * raw value aside under the BACKUP key and lets loading go on without it. prepare handles a
 * ValueInput, while quarantineField and prepareCollarText handle collar compounds. All three share
 * the safe walker and the one-time warning. writeCollarBackup and restoreCollarBackup move the
 * saved record between a Holder pet and its collar.
 */
package net.obvinex.cozysimprovedcats.restoration;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

public final class PetNameRecovery {
    public static final String BACKUP = "CozyCatRecoveredCustomName";
    private static final MapCodec<CompoundTag> RECORD =
            MapCodec.assumeMapUnsafe(CompoundTag.CODEC);
    /**
     * Set on the first warning and never cleared, so warnBrokenName logs at most once while the
     * class stays loaded.
     */
    private static boolean warned;

    private PetNameRecovery() {}

    public static ValueInput prepare(ValueInput input, HolderLookup.Provider lookup) {
        Optional<Dynamic<?>> field = input.read("CustomName", Codec.PASSTHROUGH);
        if (field.isEmpty()) {
            return input;
        }
        Tag raw = field.get().convert(NbtOps.INSTANCE).getValue();
        // The bounded walk runs first, so the component codec never parses a tree over the 65536
        // budget or deeper than 32 levels.
        if (safe(raw, 0, new long[]{65536L}) && ComponentSerialization.CODEC
                .parse(lookup.createSerializationContext(NbtOps.INSTANCE), raw)
                .result().isPresent()) {
            return input;
        }
        CompoundTag copy = input.read(RECORD).orElseThrow().copy();
        CompoundTag recovered = new CompoundTag();
        // Stored as {value: raw}, so quarantineField can later add fields beside it instead of
        // overwriting it.
        recovered.put("value", raw.copy());
        warnBrokenName();
        copy.put(BACKUP, recovered);
        copy.remove("CustomName");
        return TagValueInput.create(ProblemReporter.DISCARDING, lookup, copy);
    }

    // Walks the tag tree, refusing it once the depth limit or the shared byte budget is exceeded.
    private static boolean safe(Tag value, int depth, long[] remaining) {
        // Every node costs 16 from the shared budget before its type is checked; depth 0 is the
        // root and depth 33 fails.
        if (depth > 32 || (remaining[0] -= 16) < 0) {
            return false;
        }
        if (value instanceof ListTag list) {
            for (Tag child : list) {
                if (!safe(child, depth + 1, remaining)) {
                    return false;
                }
            }
        } else if (value instanceof CompoundTag object) {
            // Each key costs twice its length plus 32 before its value is walked. For example, key
            // text costs 4*2+32 = 40.
            for (String key : object.keySet()) {
                if ((remaining[0] -= key.length() * 2L + 32) < 0
                        || !safe(object.get(key), depth + 1, remaining)) {
                    return false;
                }
            }
        } else if ((remaining[0] -= value.sizeInBytes()) < 0) {
            return false;
        }
        return true;
    }

    public interface Holder {
        CompoundTag cozycats$backupName();

        void cozycats$setBackupName(CompoundTag backup);
    }

    private static synchronized void warnBrokenName() {
        if (warned) {
            return;
        }
        warned = true;
        CozysImprovedCats.LOGGER.warn("Found a broken cat name. Using the default name and preserving the original saved data. Further cat name warnings are suppressed for this session.");
    }

    public static boolean boundedCollarComponent(Tag value) {
        return value != null && safe(value, 0, new long[]{65536L});
    }

    /**
     * Precondition: source must hold field, because its value is copied directly. An existing
     * compound backup is extended and any other backup is wrapped as value, so earlier recovered
     * data stays. For example, a collar CustomName held as an int tag becomes BACKUP {CustomName:
     * that int}, and CustomName becomes "Unnamed Cat".
     */
    public static CompoundTag quarantineField(CompoundTag source,
                                      String field) {
        CompoundTag result = source.copy();
        Tag previous = source.get(BACKUP);
        CompoundTag saved = new CompoundTag();
        if (previous instanceof CompoundTag record) {
            saved = record.copy();
        } else if (previous != null) {
            saved.put("value", previous.copy());
        }
        saved.put(field, source.get(field).copy());
        result.put(BACKUP, saved);
        result.remove(field);
        result.putString("CustomName", "Unnamed Cat");
        warnBrokenName();
        return result;
    }

    public static CompoundTag prepareCollarText(CompoundTag source) {
        Tag raw = source.get("CustomName");
        // Because && binds before ||, absent names and string names up to 65536 bytes pass
        // unchanged, and any other tag type is quarantined.
        if (raw == null || raw instanceof StringTag && raw.sizeInBytes() <= 65536) {
            return source;
        }
        return quarantineField(source, "CustomName");
    }

    public static void writeCollarBackup(Holder pet, CompoundTag collar) {
        CompoundTag saved = pet.cozycats$backupName();
        if (saved != null) {
            collar.put(BACKUP, saved.copy());
        }
    }

    public static void restoreCollarBackup(Holder pet, CompoundTag collar) {
        Tag saved = collar.get(BACKUP);
        // A non-compound backup on the collar is ignored, leaving the pet's current record as it
        // is.
        if (saved instanceof CompoundTag record) {
            pet.cozycats$setBackupName(record);
        }
    }
}

/*
 * Snapshots, checks and moves the NeoForge-specific parts of a cat's saved data, its persistent
 * data compound and its attachments, between a vanilla cat and an ImprovedCatEntity. capture
 * serialises a cat to a tag and throws if saving reported any problem. A thread-local Capture lets
 * attachmentCaptureFailed, called during saving, record the first attachment error for the capture
 * in progress. Before data is moved, remember archives a copy of the whole source tag under the
 * recovery key in persistent data, unless the source already carries such an archive. The original
 * therefore stays available if restoring attachments has no effect.
 */
package net.obvinex.cozysimprovedcats.compat;

import java.util.List;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.level.storage.TagValueOutput;

public final class ForeignCatData {
    public static final String RECOVERY_KEY = "cozys-improved-cats:foreign_recovery";
    public static final String PERSISTENT_KEY = "NeoForgeData";
    public static final String EXTENSION_KEY = "neoforge:attachments";

    /**
     * Per thread, so each capture records only failures raised while it is running on that thread.
     */
    private static final ThreadLocal<Capture> CAPTURING = new ThreadLocal<>();

    public static void attachmentCaptureFailed(RuntimeException failure) {
        Capture capture = CAPTURING.get();
        // Only the first failure is kept; calls made outside a capture are ignored.
        if (capture != null && capture.failure == null) capture.failure = failure;
    }

    private static final class Capture { RuntimeException failure; }

    private ForeignCatData() {
    }

    public static CompoundTag capture(Cat source) {
        // Any enclosing capture's record is saved here and put back in the finally block, so a
        // nested capture does not erase it.
        Capture previous = CAPTURING.get();
        Capture capture = new Capture();
        CAPTURING.set(capture);
        try {
            ProblemReporter.Collector reporter = new ProblemReporter.Collector();
            TagValueOutput output = TagValueOutput.createWithContext(reporter, source.registryAccess());
            source.saveWithoutId(output);
            if (capture.failure != null) {
                throw new IllegalArgumentException("Native attachment serialization failed; original cat retained", capture.failure);
            }
            if (!reporter.isEmpty()) throw new IllegalArgumentException("Cat serialization incomplete: " + reporter.getReport());
            CompoundTag result = output.buildResult();
            validate(result);
            return result.copy();
        } finally {
            if (previous == null) CAPTURING.remove();
            else CAPTURING.set(previous);
        }
    }

    /**
     * Either key may be absent, but if present it must hold a compound.
     */
    public static void validate(CompoundTag source) {
        for (String key : List.of(PERSISTENT_KEY, EXTENSION_KEY)) {
            if (source.contains(key) && !(source.get(key) instanceof CompoundTag)) {
                throw new IllegalArgumentException("Wrong-type native cat extension: " + key);
            }
        }
    }

    public static void transfer(ImprovedCatEntity target, CompoundTag source) {
        validate(source);
        if (source.get(PERSISTENT_KEY) instanceof CompoundTag persistent) {
            // A copy is merged into the target's persistent data before remember runs. An archive
            // already present in the source is thereby carried over, and remember then skips
            // writing a new one.
            target.getPersistentData().merge(persistent.copy());
        }
        remember(target.getPersistentData(), source);
        restoreExtensions(target, source);
    }

    /// Applies the forwarded native attachments to the target.  The original
    /// data stays archived under the recovery key, so attachments that do not
    /// take effect remain recoverable.
    public static void restoreExtensions(ImprovedCatEntity target, CompoundTag source) {
        validate(source);
        // A missing or empty attachments compound has nothing to restore and writes no archive.
        if (!(source.get(EXTENSION_KEY) instanceof CompoundTag extension) || extension.isEmpty()) return;
        remember(target.getPersistentData(), source);
        try {
            // If the target already holds exactly these attachments, restoring is skipped.
            CompoundTag before = capture(target).getCompoundOrEmpty(EXTENSION_KEY);
            if (before.equals(extension)) return;
            target.restoreForeignExtensions(extension.copy());
            CompoundTag restored = capture(target).getCompoundOrEmpty(EXTENSION_KEY);
            // A mismatch after restoring is only logged. The archive written just above still
            // holds the original data.
            if (!restored.equals(extension)) {
                CozysImprovedCats.LOGGER.warn(
                        "Pet {} retained inactive neoforge data in {}; an owning-mod adapter may be needed",
                        target.getUUID(), RECOVERY_KEY);
            }
        } catch (RuntimeException exception) {
            CozysImprovedCats.LOGGER.warn(
                    "Pet {} retained neoforge recovery data after native provider restoration failed",
                    target.getUUID(), exception);
        }
    }

    /**
     * Copies both keys from a fresh snapshot of the cat into the tag, replacing any values already
     * there under those keys.
     */
    public static void copyToCollar(ImprovedCatEntity cat, CompoundTag tag) {
        CompoundTag nativeData = capture(cat);
        for (String key : List.of(PERSISTENT_KEY, EXTENSION_KEY)) {
            if (nativeData.contains(key)) tag.put(key, nativeData.get(key).copy());
        }
    }

    public static void preserveForVanilla(CompoundTag cat) {
        validate(cat);
        // Works on a copy of the cat's persistent compound, so the archived original does not
        // contain the archive itself.
        CompoundTag persistent = cat.getCompoundOrEmpty(PERSISTENT_KEY).copy();
        remember(persistent, cat);
        cat.put(PERSISTENT_KEY, persistent);
    }

    private static void remember(CompoundTag persistent, CompoundTag source) {
        // An existing archive in the source wins, so repeated conversions keep the earliest
        // original.
        if (source.getCompoundOrEmpty(PERSISTENT_KEY).contains(RECOVERY_KEY)) return;
        CompoundTag archive = new CompoundTag();
        // The version number and loader label are stored beside the full copy of the source tag.
        archive.putInt("version", 1);
        archive.putString("loader", "neoforge");
        archive.put("original", source.copy());
        persistent.put(RECOVERY_KEY, archive);
    }
}

/*
 * Runs an offline conversion of tamed cats in one closed world, driven by system properties, and
 * blocks the world from being opened while a conversion is unfinished. runConfigured checks the
 * world path and a progress path outside the world, then keeps a fence marker in the world's
 * parent directory, named from a SHA-256 of the world path. The marker's contents must match the
 * job's intent before each conversion step. A CatConversionJob runner does the stepping. On
 * completion, a native completion record is written, the marker is hard-linked to a per-job
 * archive name, and then the marker is deleted. New control files are written to a temporary file,
 * forced to disk, read back and hard-linked into place, so an existing file is never replaced by
 * publishNew.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Set;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;

public final class TamedCatUninstall {
    /**
     * These four property names are read by runConfigured; setting any one of them makes
     * configured() return true.
     */
    public static final String OPERATION = "cozycats.uninstall.offline.operation";
    public static final String WORLD = "cozycats.uninstall.offline.world";
    public static final String BACKUP = "cozycats.uninstall.offline.backup";
    public static final String JOURNAL = "cozycats.uninstall.offline.journal";
    /**
     * This cap is 16 × 1024 × 1024 = 16,777,216 bytes; read applies it both to a control file's
     * size on disk and to the NBT accounter while decoding.
     */
    private static final long QUOTA = 16L * 1024L * 1024L;

    private TamedCatUninstall() {
    }

    /**
     * This is true when any property is present, even a blank one; blank values are rejected later
     * by required.
     */
    public static boolean configured() {
        return System.getProperty(OPERATION) != null
                || System.getProperty(WORLD) != null
                || System.getProperty(JOURNAL) != null
                || System.getProperty(BACKUP) != null;
    }

    /**
     * This returns 0 only for no arguments or the single argument nogui; null or anything else,
     * for example {"nogui", "x"}, gives 2.
     */
    public static int argvStatus(String[] args) {
        return args != null && (args.length == 0
                || (args.length == 1 && args[0].equals("nogui"))) ? 0 : 2;
    }

    /**
     * This returns 0 after a finished conversion, a status query or a pause. It returns 2 after
     * logging any IOException or RuntimeException, including the UncheckedIOException from the
     * per-step marker check and IllegalArgumentException from malformed job text.
     */
    public static int runConfigured() {
        try {
            String operation = required(OPERATION);
            Path world = selected(required(WORLD));
            // Any value of the backup property, even a blank one, aborts the run before any
            // marker, journal or world file is touched.
            if (System.getProperty(BACKUP) != null) {
                throw new IOException("Remove the obsolete backup option; use your preferred backup method independently");
            }
            if (!Set.of("start", "resume", "pause", "status").contains(operation)) {
                throw new IOException("Use cat conversion start, resume, pause or status; no backup/refund operation is provided");
            }
            // For world /saves/World the marker is /saves/.cozycats-cat-uninstall-<64 hex>.nbt,
            // and the default journal is that name plus .progress; either journal path must still
            // pass external.
            Path marker = marker(world);
            Path journal = external(System.getProperty(JOURNAL,
                    marker.resolveSibling(marker.getFileName() + ".progress").toString()), world);
            // status only reads and validates the marker; it never opens a runner. A missing
            // marker is reported without claiming that the job finished.
            if (operation.equals("status")) {
                if (!Files.exists(marker, LinkOption.NOFOLLOW_LINKS)) {
                    CozysImprovedCats.LOGGER.info("COZYCATS_CAT_UNINSTALL no active conversion fence at {}; absence alone does not certify completion", world);
                    return 0;
                }
                CompoundTag intent = read(marker);
                requireMarker(intent, world);
                CozysImprovedCats.LOGGER.info("COZYCATS_CAT_UNINSTALL fenced; job={} progress={}; keep Cozy installed and explicitly resume",
                        intent.getStringOr("job", ""), intent.getStringOr("journal", ""));
                return 0;
            }

            // Every operation other than status passes RestorationOfflineControl.requireMayOpen
            // before a job id is chosen.
            RestorationOfflineControl.requireMayOpen(world);
            final UUID job;
            if (operation.equals("start")) {
                // start refuses if either a marker or a journal already exists, so a fresh random
                // job id never overlays earlier progress.
                if (Files.exists(marker, LinkOption.NOFOLLOW_LINKS)
                        || Files.exists(journal, LinkOption.NOFOLLOW_LINKS)) {
                    throw new IOException("Existing conversion progress requires explicit resume; no overwrite");
                }
                job = UUID.randomUUID();
            } else if (Files.exists(marker, LinkOption.NOFOLLOW_LINKS)) {
                CompoundTag intent = read(marker);
                requireMarker(intent, world);
                if (!intent.getStringOr("journal", "").equals(journal.toString())) {
                    throw new IOException("Use the original progress path");
                }
                job = UUID.fromString(intent.getStringOr("job", ""));
            } else {
                job = CatConversionJob.readJobId(world, journal);
            }
            CompoundTag expected = markerIntent(world, job, journal);
            // A finished run leaves <marker name>.completed-<job>; an existing archive for this
            // job is accepted only if it decodes to exactly the expected intent.
            Path archived = marker.resolveSibling(marker.getFileName() + ".completed-" + job);
            if (Files.exists(archived, LinkOption.NOFOLLOW_LINKS)
                    && !read(archived).equals(expected)) {
                throw new IOException("Foreign completion archive retained; no overwrite");
            }
            // try-with-resources closes the runner on every exit, including the pause return and
            // thrown failures.
            try (CatConversionJob runner = operation.equals("start")
                    ? CatConversionJob.start(world, journal, job)
                    : CatConversionJob.resume(world, journal, job)) {
                if (!runner.world().equals(world)) {
                    throw new IOException("Conversion lock belongs to another world");
                }
                // The marker is published only after the runner is open. On a resume without a
                // marker, it is recreated from the journal's job id; either way it must then match
                // expected exactly.
                if (!Files.exists(marker, LinkOption.NOFOLLOW_LINKS)) { publishNew(marker, expected); }
                requireExact(marker, expected);
                if (operation.equals("pause")) {
                    runner.pause();
                    CozysImprovedCats.LOGGER.info("COZYCATS_CAT_UNINSTALL conversion paused; progress={}", journal);
                    return 0;
                }
                if (operation.equals("resume")) { runner.resume(); }
                CatConversionJob.Status status = runner.status();
                // The loop steps until the status is complete or paused, capped at 500,000
                // iterations. Each step is given a check that re-reads the marker, so a changed or
                // missing marker surfaces as UncheckedIOException.
                for (int step = 0; !status.complete() && !status.paused() && step < 500_000; step++) {
                    status = runner.step(() -> {
                        try { requireExact(marker, expected); } catch (IOException failure) {
                            throw new UncheckedIOException(failure);
                        }
                    });
                }
                // Reaching the step cap, a pause during stepping, or any reported problem all fail
                // here, leaving the marker and journal in place.
                if (!status.complete() || !status.problems().isEmpty()) {
                    throw new IOException("Cat conversion remains incomplete: " + status);
                }
                // Cats are verified both before and after the completion record is written, so a
                // write that disturbs them is caught while the marker still exists.
                runner.verifyCompletedCats();
                writeConversionDisabled(runner.world(), job);
                runner.verifyCompletedCats();
                status = runner.status();
                requireExact(marker, expected);
                // The archive is a hard link to the marker rather than a copy. Both names are
                // re-checked against expected before the marker name is deleted.
                if (!Files.exists(archived, LinkOption.NOFOLLOW_LINKS)) {
                    Files.createLink(archived, marker);
                }
                requireExact(archived, expected);
                requireExact(marker, expected);
                Files.delete(marker);
                CozysImprovedCats.LOGGER.info("COZYCATS_CAT_UNINSTALL saved tamed-cat conversion verified: {}; progress={}; other mod items may disappear. Dimensional cats retain a vanilla red/all-black appearance, but lose dimensional visuals and passives. Verify restored cats before removing Cozy.",
                        status, journal);
                return 0;
            }
        } catch (IOException | RuntimeException failure) {
            CozysImprovedCats.LOGGER.error("COZYCATS_CAT_UNINSTALL refused/incomplete; retain progress and your own backup, keep Cozy installed", failure);
            return 2;
        }
    }

    /**
     * When the folder exists, the path resolves to its real path as selected does, otherwise to a
     * normalized one, so the marker hash matches the one a run used. A root path has no parent and
     * is never blocked.
     */
    public static void requireMayOpen(Path selectedWorld) throws IOException {
        Path absolute = selectedWorld.toAbsolutePath();
        Path world = Files.exists(absolute, LinkOption.NOFOLLOW_LINKS)
                ? absolute.toRealPath() : absolute.normalize();
        if (world.getParent() != null
                && Files.exists(marker(world), LinkOption.NOFOLLOW_LINKS)) {
            throw new IOException("Cat conversion is unfinished; close Minecraft and resume the original cat job before reopening");
        }
    }

    /**
     * The marker name uses the lowercase hex SHA-256 of the full path string, so another spelling
     * of the same folder gives another name; the world must have a parent.
     */
    private static Path marker(Path world) {
        return world.getParent().resolve(".cozycats-cat-uninstall-"
                + hash(world.toString().getBytes(StandardCharsets.UTF_8)) + ".nbt");
    }

    /**
     * This builds the version-2 intent record. Fence checks compare a file read back against it by
     * NBT equality.
     */
    private static CompoundTag markerIntent(Path world, UUID job, Path journal) {
        CompoundTag raw = new CompoundTag();
        raw.putInt("version", 2);
        raw.putString("world", world.toString());
        raw.putString("job", job.toString());
        raw.putString("journal", journal.toString());
        return raw;
    }

    /**
     * This rejects missing or extra keys, wrong tag types and a different world. It also rejects
     * job text that is not canonical UUID text (uppercase fails the round trip) and a journal that
     * external would refuse or rewrite.
     */
    private static void requireMarker(CompoundTag raw, Path world) throws IOException {
        if (!raw.keySet().equals(Set.of("version", "world", "job", "journal"))
                || !(raw.get("version") instanceof IntTag version && version.value() == 2)
                || !(raw.get("world") instanceof StringTag location && location.value().equals(world.toString()))
                || !(raw.get("job") instanceof StringTag job)
                || !(raw.get("journal") instanceof StringTag progress)
                || !UUID.fromString(job.value()).toString().equals(job.value())
                || !external(progress.value(), world).toString().equals(progress.value())) {
            throw new IOException("Unknown/foreign conversion marker retained; do not bypass it");
        }
    }

    private static void writeConversionDisabled(Path world, UUID job) throws IOException {
        // If a file exists at the world-level data path,
        // NativePetSavedDataMigration.requireCompletedImport must accept it before the overworld
        // record is touched.
        if (Files.exists(world.resolve("data/cozys-improved-cats/cat_conversion.dat"), LinkOption.NOFOLLOW_LINKS)) {
            NativePetSavedDataMigration.requireCompletedImport(world, "cat_conversion");
        }
        Path target = null;
        boolean alreadyComplete = false;
        for (String file : new String[] {"dimensions/minecraft/overworld/data/cozys-improved-cats/cat_conversion.dat"}) {
            if (Files.exists(world.resolve(file), LinkOption.NOFOLLOW_LINKS)) {
                if (target != null) { throw new IOException("Conflicting conversion completion files retained"); }
                target = SavedRegionPayload.checkedPath(world, file);
                CompoundTag original = read(target);
                // The wrapper must hold exactly DataVersion and data. DataVersion must be between
                // 0 and the running game's data version before data is decoded.
                if (!original.keySet().equals(Set.of("DataVersion", "data"))
                        || !(original.get("DataVersion") instanceof IntTag version)
                        || version.value() < 0
                        || version.value() > SharedConstants.getCurrentVersion().dataVersion().version()
                        || !(original.get("data") instanceof CompoundTag)) {
                    throw new IOException("Unknown native conversion completion wrapper retained");
                }
                CatConversionState current = CatConversionState.CODEC.parse(
                        NbtOps.INSTANCE, original.getCompoundOrEmpty("data")).getOrThrow();
                // A complete state for the same job is left untouched. Any other state is
                // overwritten unless replacementDisabled is set, in which case the run is refused.
                if (current.complete() && current.job().filter(job::equals).isPresent()) {
                    alreadyComplete = true;
                } else if (current.replacementDisabled()) {
                    throw new IOException("Different/protected conversion completion marker must not be overwritten");
                }
            }
        }
        if (alreadyComplete) { return; }
        CompoundTag wrapper = new CompoundTag();
        wrapper.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        wrapper.put("data", CatConversionState.CODEC.encodeStart(
                NbtOps.INSTANCE, CatConversionState.completed(job)).getOrThrow());
        if (target == null) {
            target = world.resolve("dimensions/minecraft/overworld/data/cozys-improved-cats/cat_conversion.dat");
            Files.createDirectories(target.getParent());
            publishNew(target, wrapper);
        } else {
            // Replacement goes through a forced temporary file in the same directory and an atomic
            // move; after a successful move, the finally deletion finds nothing.
            Path temporary = Files.createTempFile(target.getParent(), ".cozycats-cat-completion-", ".tmp");
            try {
                writeForced(temporary, wrapper);
                Files.move(temporary, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            } finally {
                Files.deleteIfExists(temporary);
            }
        }
        requireExact(target, wrapper);
    }

    /**
     * The comparison is on decoded NBT, not on bytes, so identical content that was recompressed
     * still passes.
     */
    private static void requireExact(Path file, CompoundTag expected) throws IOException {
        if (!read(file).equals(expected)) {
            throw new IOException("Conversion control file changed; retain it and do not overwrite");
        }
    }

    private static String required(String key) throws IOException {
        String value = System.getProperty(key);
        if (value == null || value.isBlank()) { throw new IOException("Missing explicit " + key); }
        return value;
    }

    /**
     * The path must be an absolute existing directory with no symbolic link at it or any ancestor;
     * its real path is returned. A root directory is refused because marker needs a parent.
     */
    private static Path selected(String text) throws IOException {
        Path path = Path.of(text);
        if (!path.isAbsolute() || !Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
            throw new IOException("Existing absolute closed world required");
        }
        for (Path current = path; current != null; current = current.getParent()) {
            if (Files.isSymbolicLink(current)) { throw new IOException("Linked world paths are not admitted"); }
        }
        Path real = path.toRealPath();
        if (real.getParent() == null) {
            throw new IOException("A filesystem root cannot be a cat restoration target");
        }
        return real;
    }

    /**
     * The text must already be absolute; normalizing then drops . and .. segments. The parent must
     * exist and be its own real path, and the file must not be a link. Example:
     * /saves/World/progress lies inside the world and is refused.
     */
    private static Path external(String text, Path world) throws IOException {
        Path given = Path.of(text);
        Path path = given.toAbsolutePath().normalize();
        if (!given.isAbsolute() || path.getParent() == null
                || !path.getParent().toRealPath().equals(path.getParent())
                || startsWithProtected(path, world) || Files.isSymbolicLink(path)) {
            throw new IOException("Progress must be an unlinked canonical file outside the world and fence paths");
        }
        return path;
    }

    /**
     * This covers paths inside the world, the world itself or any ancestor, the marker, and any
     * file name starting with the archive prefix in any directory.
     */
    private static boolean startsWithProtected(Path path, Path world) {
        return path.startsWith(world) || world.startsWith(path) || path.equals(marker(world))
                || path.getFileName().toString().startsWith(marker(world).getFileName() + ".completed-");
    }

    /**
     * The size limit checks the compressed file, while the accounter separately bounds the decoded
     * tag.
     */
    private static CompoundTag read(Path file) throws IOException {
        if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS) || Files.isSymbolicLink(file)
                || Files.size(file) > QUOTA) {
            throw new IOException("Missing/unbounded/linked cat control file");
        }
        return NbtIo.readCompressed(file, NbtAccounter.create(QUOTA));
    }

    /**
     * Creating the hard link fails if the name appeared after the existence check, so an existing
     * file is never replaced; the temporary name is removed either way.
     */
    private static void publishNew(Path file, CompoundTag body) throws IOException {
        if (Files.exists(file, LinkOption.NOFOLLOW_LINKS)) {
            throw new IOException("Cat control destination already exists; never overwrite it");
        }
        Path temporary = Files.createTempFile(file.getParent(), ".cozycats-cat-publish-", ".tmp");
        try {
            writeForced(temporary, body);
            Files.createLink(file, temporary);
        } finally {
            Files.deleteIfExists(temporary);
        }
        if (!read(file).equals(body)) {
            throw new IOException("Cat control publication readback differs");
        }
    }

    /**
     * force(true) flushes the file's content and metadata to storage before the readback
     * comparison.
     */
    private static void writeForced(Path file, CompoundTag body) throws IOException {
        NbtIo.writeCompressed(body, file);
        try (FileChannel channel = FileChannel.open(file, StandardOpenOption.WRITE)) { channel.force(true); }
        if (!read(file).equals(body)) {
            throw new IOException("Cat control temporary readback differs");
        }
    }

    /**
     * SHA-256 must be present on every Java platform, so the catch is not expected to run.
     */
    private static String hash(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException(impossible);
        }
    }
}

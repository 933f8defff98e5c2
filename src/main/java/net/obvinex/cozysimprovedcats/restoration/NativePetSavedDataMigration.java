/*
 * Copies the three legacy pet SavedData tables from the world's top-level data folder into the
 * overworld dimension data folder when a server starts, and refuses to start on any mismatch. A
 * receipt in the destination folder records each copied file's name, size, SHA-256 and data
 * version, with a PREPARED or COMPLETE phase. Each file is validated, written to a stage file,
 * flushed and renamed into place, so an interrupted run resumes from the PREPARED receipt. Every
 * path is checked against links and every byte is compared with the receipt, and existing
 * destination files are never replaced. A COMPLETE receipt turns later runs into verification
 * only.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

import net.obvinex.cozysimprovedcats.entity.state.CatFetchLedger;
import net.obvinex.cozysimprovedcats.entity.state.CatWorldState;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/** World-boot importer for retained native server-table records. */
public final class NativePetSavedDataMigration {
    /**
     * Fixed order in which tables are scanned, staged and listed in the receipt; receipt entries
     * may only use these names, so a receipt holds at most three entries.
     */
    private static final List<String> NAMES = List.of("pets", "fetching", "cat_conversion");
    /**
     * Data versions accepted for legacy source files and for every receipt entry.
     */
    private static final Set<Integer> OLD_VERSIONS = Set.of(3120, 3465, 3955, 4671);
    /**
     * Data versions accepted for destination files; validate also requires them to be no newer
     * than the running game's data version.
     */
    private static final Set<Integer> REVIEWED_VERSIONS = Set.of(3120, 3465, 3955, 4671, 4786, 4903, 5023);
    /**
     * 32 MiB (33,554,432 bytes): the largest file size read and the NBT accounter quota used when
     * decoding.
     */
    private static final long LIMIT = 32L * 1024L * 1024L;
    /**
     * Receipt file name inside the destination folder; its presence marks the import as owned by
     * an earlier run.
     */
    private static final String RECEIPT = ".legacy-import-v1.nbt";
    /**
     * Makes repeated init calls register the startup listener only once.
     */
    private static boolean initialized;

    private NativePetSavedDataMigration() {}

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Any I/O or runtime failure during the import is wrapped and rethrown from the starting
        // listener, so the world is not opened with a half-checked table set.
        PlatformEvents.ServerLifecycleEvents.SERVER_STARTING.register((MinecraftServer server) -> {
            try {
                importWorld(server.getWorldPath(LevelResource.ROOT));
            } catch (IOException | RuntimeException failure) {
                throw new IllegalStateException("Cozy pet SavedData import refused; original records retained. "
                        + "Resolve the reported conflict before opening this world.", failure);
            }
        });
    }

    /**
     * Production entry point: uses a checkpoint that does nothing between copied tables.
     */
    public static void importWorld(Path selectedWorld) throws IOException {
        importWorld(selectedWorld, name -> { });
    }

    /** Revalidates a completed import receipt together with both copies of the named table. */
    static void requireCompletedImport(Path selectedWorld, String name) throws IOException {
        // The name must be one of the three known tables before any file is touched.
        require(NAMES.contains(name), "Unknown retained pet table");
        Path world = selectedWorld.toAbsolutePath().normalize().toRealPath();
        Path old = checked(world, "data/cozys-improved-cats");
        Path target = checked(world, "dimensions/minecraft/overworld/data/cozys-improved-cats");
        // read fails if the receipt is missing, linked, empty or oversized, so a world that never
        // imported cannot pass.
        CompoundTag proof = read(target.resolve(RECEIPT));
        List<Entry> entries = receipt(proof, world);
        require(proof.getStringOr("phase", "").equals("COMPLETE"),
                "Retained pet source requires a completed import");
        Entry entry = entries.stream().filter(value -> value.name().equals(name)).findFirst()
                .orElseThrow(() -> new IOException("Retained pet source was not covered by the import: " + name));
        Path source = old.resolve(name + ".dat");
        Path destination = target.resolve(name + ".dat");
        // Unlike importWorld, which accepts a deleted source after completion, this check needs
        // the source still present and byte-identical to the receipt.
        require(exists(source) && matches(source, entry), "Retained pet import source changed: " + source);
        validate(name, read(source), true);
        require(exists(destination), "Completed pet import lost its authoritative file: " + destination);
        validate(name, read(destination), false);
    }

    /**
     * Called once per receipt entry after its destination is in place and before the COMPLETE
     * receipt is written; an exception here leaves the PREPARED receipt so the next run resumes.
     */
    @FunctionalInterface
    interface Checkpoint {
        void copied(String name) throws IOException;
    }

    /**
     * One receipt row: table name, file size in bytes, lowercase hex SHA-256 of the file, and the
     * DataVersion read from its wrapper.
     */
    private record Entry(String name, long size, String sha, int version) {}

    static void importWorld(Path selectedWorld, Checkpoint checkpoint) throws IOException {
        // toRealPath resolves links in the world path itself and fails if the world folder does
        // not exist.
        Path world = selectedWorld.toAbsolutePath().normalize().toRealPath();
        require(world.getParent() != null, "A filesystem root is not a pet import target");
        Path old = checked(world, "data/cozys-improved-cats");
        Path target = checked(world, "dimensions/minecraft/overworld/data/cozys-improved-cats");
        Path receipt = target.resolve(RECEIPT);
        // A prior receipt means an earlier run owns the destination and any stage files it left.
        CompoundTag prior = exists(receipt) ? read(receipt) : null;
        List<Entry> entries;
        if (prior != null) {
            entries = receipt(prior, world);
            // After completion, only verification happens: sources may be gone, but any that
            // remain must still match, and every destination must exist and validate.
            if (prior.getStringOr("phase", "").equals("COMPLETE")) {
                for (Entry entry : entries) {
                    Path source = old.resolve(entry.name() + ".dat");
                    if (exists(source)) require(matches(source, entry), "Retained pet import source changed: " + source);
                    Path destination = target.resolve(entry.name() + ".dat");
                    require(exists(destination), "Completed pet import lost its authoritative file: " + destination);
                    validate(entry.name(), read(destination), false);
                }
                // A legacy file that appears after completion and is not in the receipt is refused
                // rather than imported late.
                for (String name : NAMES) {
                    if (exists(old.resolve(name + ".dat"))) {
                        require(entries.stream().anyMatch(known -> known.name().equals(name)),
                                "New legacy pet source after completed import: " + name);
                    }
                }
                return;
            }
        } else {
            // First run: each present legacy table is validated before it is recorded, so the
            // receipt never lists a file that would fail validation.
            ArrayList<Entry> found = new ArrayList<>();
            for (String name : NAMES) {
                Path source = old.resolve(name + ".dat");
                if (!exists(source)) continue;
                CompoundTag body = read(source);
                validate(name, body, true);
                found.add(new Entry(name, Files.size(source), hash(bytes(source)), body.getIntOr("DataVersion", -1)));
            }
            entries = List.copyOf(found);
            // With no legacy files there is nothing to import; no directory or receipt is created.
            if (entries.isEmpty()) return;
        }
        // On a resumed PREPARED run, the legacy files present must all be in the receipt; a new
        // table cannot join a half-finished import.
        for (String name : NAMES) {
            if (exists(old.resolve(name + ".dat"))) {
                require(entries.stream().anyMatch(known -> known.name().equals(name)),
                        "Legacy pet source set changed: " + name);
            }
        }
        // Every entry is checked before any write, so a conflict in a later table stops the run
        // before an earlier table is published.
        for (Entry entry : entries) {
            Path source = old.resolve(entry.name() + ".dat");
            require(exists(source) && matches(source, entry), "Missing/changed prepared pet import source: " + source);
            validate(entry.name(), read(source), true);
            Path destination = target.resolve(entry.name() + ".dat");
            // An existing destination is accepted only if it is byte-identical to the source, i.e.
            // a copy already published by this import.
            if (exists(destination)) require(matches(destination, entry),
                    "Conflicting authoritative pet SavedData; never overwritten: " + destination);
            Path stage = target.resolve(".legacy-import-v1-" + entry.name() + ".stage");
            // A leftover stage may be a truncated prefix only when a prior receipt proves this
            // import created it; on a first run it must be an exact copy.
            if (exists(stage)) require(matchesOrOwnedPrefix(stage, bytes(source), prior != null),
                    "Foreign/tampered pet import stage retained: " + stage);
        }
        createDirectories(world, target);
        CompoundTag prepared = receipt(world, entries, "PREPARED");
        if (prior == null) publishReceipt(receipt, prepared, null);
        for (Entry entry : entries) {
            Path destination = target.resolve(entry.name() + ".dat");
            // A destination that already exists passed the byte match above, so it is not copied
            // again.
            if (!exists(destination)) {
                Path stage = target.resolve(".legacy-import-v1-" + entry.name() + ".stage");
                byte[] original = bytes(old.resolve(entry.name() + ".dat"));
                if (!exists(stage)) {
                    // CREATE_NEW fails if another writer created the stage after the checks above.
                    forcedNew(stage, original);
                } else {
                    finishOwnedPrefix(stage, original);
                }
                // Rechecks the full stage against the recorded hash and that the destination is
                // still free just before the rename.
                require(matches(stage, entry) && !exists(destination),
                        "Pet publication lost its exact reserved bytes/path");
                // The stage is renamed into place as one atomic step, so the destination is never
                // seen partly written.
                Files.move(stage, destination, StandardCopyOption.ATOMIC_MOVE);
                require(matches(destination, entry), "Pet publication readback changed");
            }
            checkpoint.copied(entry.name());
        }
        // Swaps the PREPARED receipt for COMPLETE only after every table is in place;
        // publishReceipt first checks the file still equals prepared.
        publishReceipt(receipt, receipt(world, entries, "COMPLETE"), prepared);
    }

    /**
     * Checks the wrapper holds exactly DataVersion (an int) and data. For example, DataVersion
     * 4786 passes for a destination file when the game's version is at least 4786, but fails for a
     * legacy source because it is not in OLD_VERSIONS.
     */
    private static void validate(String name, CompoundTag wrapper, boolean legacy) throws IOException {
        require(wrapper.keySet().equals(Set.of("DataVersion", "data"))
                        && wrapper.get("DataVersion") instanceof IntTag,
                "Unknown/wrong-type native pet SavedData wrapper: " + name);
        int version = wrapper.getIntOr("DataVersion", -1);
        int current = SharedConstants.getCurrentVersion().dataVersion().version();
        require(legacy ? OLD_VERSIONS.contains(version)
                        : REVIEWED_VERSIONS.contains(version) && version <= current,
                "Unreviewed native pet SavedData source version: " + version);
        CompoundTag payload = wrapper.getCompound("data")
                .orElseThrow(() -> new IOException("Wrong-type pet SavedData payload"));
        try {
            // The inner table format must be version 1, stored as an int tag.
            require(payload.get("version") instanceof IntTag && payload.getIntOr("version", -1) == 1,
                    "Unknown/wrong-type pet table version");
            switch (name) {
                case "pets" -> {
                    require(Set.of("version", "pets", "homes", "issued_collars", "destroyed_collars",
                            "pending_beds", "collar_deliveries", "end_slow_falling_cooldowns")
                            .containsAll(payload.keySet()), "Unknown pet ledger fields");
                    // A pet snapshot may carry its own DataVersion; it must not exceed the table
                    // header, so header 3955 with snapshot 4671 is refused.
                    for (Tag raw : payload.getListOrEmpty("pets")) {
                        if (raw instanceof CompoundTag pet && pet.contains("snapshot")) {
                            CompoundTag nativeState = pet.getCompoundOrEmpty("snapshot").getCompoundOrEmpty("data");
                            if (nativeState.contains("DataVersion")) {
                                require(nativeState.get("DataVersion") instanceof IntTag
                                                && nativeState.getIntOr("DataVersion", -1) <= version,
                                        "Snapshot provenance contradicts native table header");
                            }
                        }
                    }
                    // getOrThrow throws an unchecked exception on decode failure, which the catch
                    // below turns into an IOException.
                    require(CatWorldState.CODEC.parse(NbtOps.INSTANCE, payload)
                            .getOrThrow().readable(), "Unreadable imported pet ledger");
                }
                case "fetching" -> {
                    require(Set.of("version", "balls").containsAll(payload.keySet()),
                            "Unknown fetch ledger fields");
                    for (Tag raw : payload.getListOrEmpty("balls")) {
                        // Same rule as pet snapshots: a ball's recorded version must not exceed
                        // the table header.
                        if (raw instanceof CompoundTag ball && ball.contains("native_data_version")) {
                            require(ball.get("native_data_version") instanceof IntTag
                                            && ball.getIntOr("native_data_version", -1) <= version,
                                    "Fetch provenance contradicts native table header");
                        }
                    }
                    require(CatFetchLedger.CODEC.parse(NbtOps.INSTANCE, payload)
                            .getOrThrow().readable(), "Unreadable imported fetch ledger");
                }
                case "cat_conversion" -> {
                    CatConversionState state = CatConversionState.CODEC.parse(NbtOps.INSTANCE, payload)
                            .getOrThrow();
                    // Refuses a state where replacement is disabled but conversion is not
                    // complete.
                    require(state.complete() || !state.replacementDisabled(),
                            "Unreadable imported conversion completion");
                }
                default -> throw new IOException("Unknown pet SavedData name");
            }
        } catch (RuntimeException malformed) {
            throw new IOException("Unsafe pet SavedData import: " + name, malformed);
        }
    }

    /**
     * Builds the receipt in entry order; identical entries and phase always produce an equal tag,
     * which the equality checks in publishReceipt depend on.
     */
    private static CompoundTag receipt(Path world, List<Entry> entries, String phase) {
        CompoundTag value = new CompoundTag();
        value.putInt("version", 1);
        value.putString("source", "data/cozys-improved-cats");
        value.putString("destination", "dimensions/minecraft/overworld/data/cozys-improved-cats");
        value.putString("phase", phase);
        ListTag files = new ListTag();
        for (Entry entry : entries) {
            CompoundTag file = new CompoundTag();
            file.putString("name", entry.name());
            file.putLong("size", entry.size());
            file.putString("sha256", entry.sha());
            file.putInt("native_data_version", entry.version());
            files.add(file);
        }
        value.put("files", files);
        return value;
    }

    private static List<Entry> receipt(CompoundTag value, Path world) throws IOException {
        // The receipt must have exactly these five keys with the expected fixed values, so a file
        // from another tool or format is refused.
        require(value.keySet().equals(Set.of("version", "source", "destination", "phase", "files"))
                        && value.get("version") instanceof IntTag && value.getIntOr("version", -1) == 1
                        && value.getStringOr("source", "").equals("data/cozys-improved-cats")
                        && value.getStringOr("destination", "").equals("dimensions/minecraft/overworld/data/cozys-improved-cats")
                        && Set.of("PREPARED", "COMPLETE").contains(value.getStringOr("phase", "")),
                "Foreign/unknown pet import receipt retained");
        ListTag files = value.getList("files").orElseThrow(() -> new IOException("Wrong-type pet import files"));
        ArrayList<Entry> result = new ArrayList<>();
        HashSet<String> names = new HashSet<>();
        for (Tag raw : files) {
            require(raw instanceof CompoundTag, "Wrong-type pet import entry");
            CompoundTag file = (CompoundTag) raw;
            String name = file.getStringOr("name", "");
            String sha = file.getStringOr("sha256", "");
            long size = file.getLongOr("size", -1L);
            int version = file.getIntOr("native_data_version", -1);
            // names.add returns false for a repeated name, so two rows for "pets" are refused; a
            // size of 0 or above LIMIT, or uppercase hex, also fails.
            require(file.keySet().equals(Set.of("name", "size", "sha256", "native_data_version"))
                            && NAMES.contains(name) && names.add(name) && file.get("size") instanceof LongTag
                            && size > 0L && size <= LIMIT && sha.matches("[0-9a-f]{64}")
                            && file.get("native_data_version") instanceof IntTag && OLD_VERSIONS.contains(version),
                    "Invalid pet import entry");
            result.add(new Entry(name, size, sha, version));
        }
        // Between one and three entries, since each name can appear once.
        require(!result.isEmpty() && result.size() <= NAMES.size(), "Empty/oversized pet import receipt");
        return List.copyOf(result);
    }

    /**
     * previous null means first publication, so the receipt must not exist yet; otherwise the
     * current receipt must still equal previous before it is replaced.
     */
    private static void publishReceipt(Path target, CompoundTag value, CompoundTag previous) throws IOException {
        if (previous == null) require(!exists(target), "Foreign pet receipt appeared before publication");
        else require(exists(target) && read(target).equals(previous),
                "Owned pet receipt changed before publication");
        Path stage = target.resolveSibling(".legacy-import-v1.next");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The receipt bytes are generated in memory so a leftover stage can be compared with them
        // byte by byte.
        NbtIo.writeCompressed(value, buffer);
        byte[] sealed = buffer.toByteArray();
        if (exists(stage)) {
            require(matchesOrOwnedPrefix(stage, sealed, previous != null),
                    "Foreign/tampered pet receipt preparation retained");
            // A leftover receipt stage is only resumed when an earlier receipt exists; on first
            // publication it must already be an exact copy.
            if (previous != null) finishOwnedPrefix(stage, sealed);
        } else {
            forcedNew(stage, sealed);
        }
        if (previous == null) {
            Files.move(stage, target, StandardCopyOption.ATOMIC_MOVE);
        } else {
            Files.move(stage, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        }
        // Compares the decoded tag rather than raw bytes after the rename.
        require(read(target).equals(value), "Pet receipt readback differs");
    }

    /**
     * Walks the relative path one component at a time; each existing component must be neither a
     * symlink nor a different real path, while missing components are allowed so a not-yet-created
     * destination passes.
     */
    private static Path checked(Path world, String relative) throws IOException {
        Path current = world;
        for (Path part : Path.of(relative)) {
            current = current.resolve(part);
            if (exists(current)) require(!Files.isSymbolicLink(current) && current.toRealPath().equals(current),
                    "Linked/noncanonical pet path refused: " + current);
        }
        return current;
    }

    /**
     * Creates missing directories one level at a time and rechecks each level, so a link that
     * replaces a component between steps is detected.
     */
    private static void createDirectories(Path world, Path target) throws IOException {
        Path current = world;
        for (Path part : world.relativize(target)) {
            current = current.resolve(part);
            if (!exists(current)) Files.createDirectory(current);
            require(Files.isDirectory(current, LinkOption.NOFOLLOW_LINKS) && current.toRealPath().equals(current),
                    "Unsafe pet namespace directory");
        }
    }

    /**
     * Does not follow links, so a dangling symlink counts as existing and then fails the link
     * checks instead of being treated as absent.
     */
    private static boolean exists(Path path) { return Files.exists(path, LinkOption.NOFOLLOW_LINKS); }

    /**
     * Reads whole files only if they are regular, unlinked, canonical and between 1 byte and
     * LIMIT.
     */
    private static byte[] bytes(Path path) throws IOException {
        require(Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) && !Files.isSymbolicLink(path)
                        && path.toRealPath().equals(path) && Files.size(path) > 0L
                        && Files.size(path) <= LIMIT,
                "Missing/linked/oversized pet file: " + path);
        return Files.readAllBytes(path);
    }

    private static CompoundTag read(Path path) throws IOException {
        // The accounter quota bounds the decoded tag as well as the compressed file size.
        return NbtIo.readCompressed(new ByteArrayInputStream(bytes(path)), NbtAccounter.create(LIMIT));
    }

    /**
     * Compares size first, so a size mismatch is found before the file is read and hashed.
     */
    private static boolean matches(Path path, Entry entry) throws IOException {
        return Files.size(path) == entry.size() && hash(bytes(path)).equals(entry.sha());
    }

    /**
     * Like bytes but allows an empty file, since an interrupted write can leave a stage with zero
     * bytes.
     */
    private static byte[] partialBytes(Path path) throws IOException {
        require(Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) && !Files.isSymbolicLink(path)
                        && path.toRealPath().equals(path) && Files.size(path) <= LIMIT,
                "Unsafe owned pet preparation file");
        return Files.readAllBytes(path);
    }

    /** Accepts an exact copy, or, when owned, a truncated prefix left by an interrupted write. */
    private static boolean matchesOrOwnedPrefix(Path path, byte[] expected, boolean owned) throws IOException {
        // Example: if expected is 10 bytes and the file holds the first 4, this returns true only
        // when owned; 12 bytes or a differing prefix always returns false.
        byte[] actual = partialBytes(path);
        return actual.length == expected.length && Arrays.equals(actual, expected)
                || owned && actual.length < expected.length
                        && Arrays.equals(actual, Arrays.copyOf(expected, actual.length));
    }

    /**
     * Appends only the missing tail: with a 4-byte prefix of a 10-byte copy, it writes expected
     * bytes 4 to 9 at offset 4.
     */
    private static void finishOwnedPrefix(Path path, byte[] expected) throws IOException {
        require(matchesOrOwnedPrefix(path, expected, true),
                "Owned pet preparation changed before resumption");
        long offset = Files.size(path);
        try (FileChannel channel = FileChannel.open(path, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS)) {
            // Catches a length change between the size check and opening the channel, which would
            // misplace the appended tail.
            require(channel.size() == offset, "Owned pet preparation length changed");
            channel.position(offset);
            // The int casts fit because LIMIT and every accepted length are far below
            // Integer.MAX_VALUE.
            ByteBuffer data = ByteBuffer.wrap(expected, (int) offset, expected.length - (int) offset);
            while (data.hasRemaining()) channel.write(data);
            // Flushes content and metadata before the caller renames the file.
            channel.force(true);
        }
    }

    private static String hash(byte[] bytes) {
        try {
            // HexFormat.of() yields lowercase hex, which the receipt parser requires.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException impossible) {
            throw new AssertionError(impossible);
        }
    }

    private static void forcedNew(Path path, byte[] bytes) throws IOException {
        // CREATE_NEW fails if the path exists, so a file placed after the checks is never
        // overwritten.
        try (FileChannel channel = FileChannel.open(path, StandardOpenOption.CREATE_NEW,
                StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS)) {
            ByteBuffer data = ByteBuffer.wrap(bytes);
            while (data.hasRemaining()) channel.write(data);
            channel.force(true);
        }
    }

    /**
     * Turns every failed check into an IOException with a message naming the problem.
     */
    private static void require(boolean condition, String message) throws IOException {
        if (!condition) throw new IOException(message);
    }
}

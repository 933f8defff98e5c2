/*
 * Converts saved cat data in an existing world folder as a resumable job whose every step is
 * checkpointed in a journal file kept outside the world. start runs preflight, which walks the
 * world, reads each level, player, registry and region-chunk document, projects its replacement
 * and records a Change for every document whose projection differs, then publishes the first
 * journal. Each step call publishes at most one Change through the RESERVED, SEALED and APPLIED
 * states, persisting the journal before and after each physical write, and verifyCorpus re-reads
 * the whole world between transitions. resume rebuilds documents, changes and phase from the
 * journal and must reproduce it exactly. Both locks are held from construction until close.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.DirectoryLock;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.RegionFileVersion;

/**
 * Instances come only from start or resume; the world DirectoryLock and the sidecar file lock stay
 * held for the object's whole life, and requireActive checks them before each scan or write.
 */
final class CatConversionJob implements AutoCloseable {
	/**
	 * MAX_DOCUMENTS is checked in discover and decode, MAX_PATHS while walking the world, and
	 * MAX_IDENTITIES while collecting entity UUIDs in verifyCorpus.
	 */
	private static final int MAX_DOCUMENTS = 100_000, MAX_PATHS = 200_000, MAX_IDENTITIES = 1_000_000;
	/**
	 * Byte quotas: 16L << 20 is 16,777,216 bytes (16 MiB), and the other two are 256 MiB and 512
	 * MiB; preflight also uses REGION_LIMIT >> 2, 128 MiB, as its cap on archived change data.
	 */
	private static final long NBT_LIMIT = 16L << 20, JOURNAL_LIMIT = 256L << 20, REGION_LIMIT = 512L << 20;
	/**
	 * status() is the only place that builds this record, and it always passes an empty problems
	 * map.
	 */
	record Status(boolean complete, boolean paused, int cats, int documents, int applied, Map<String,String> problems) {
		Status { problems = Map.copyOf(problems); }
	}
	/**
	 * Built only by verifyCompletedCats, after a strict verification, and it holds an unmodifiable
	 * copy of the converted-cat list.
	 */
	static final class Completion {
		private final UUID job;
		private final Path world;
		private final List<TamedCatRestoration.Converted> cats;
		private Completion(UUID job, Path world, List<TamedCatRestoration.Converted> cats) {
			this.job = job;
			this.world = world;
			this.cats = List.copyOf(cats);
		}
		UUID job() { return job; }
		Path world() { return world; }
		List<TamedCatRestoration.Converted> cats() { return cats; }
	}
	/**
	 * pause moves RUNNING to PAUSED, resume() moves PAUSED back to RUNNING, and step moves RUNNING
	 * to COMPLETE once every change is applied; nothing leaves COMPLETE.
	 */
	private enum Phase { RUNNING, PAUSED, COMPLETE }
	/**
	 * Matches a whole relative path to an .mca file under an entities or region directory, with
	 * any leading directory allowed; for "DIM-1/region/r.-1.0.mca", group 2 is "region", and that
	 * group picks ENTITY_CHUNK or TERRAIN_CHUNK.
	 */
	private static final Pattern REGION = Pattern.compile("^(?:(.+)/)?(entities|region)/r\\.-?\\d+\\.-?\\d+\\.mca$");
	/**
	 * Because matches() must consume the whole path, only top-level players/data or playerdata
	 * files with a lowercase canonical UUID name qualify; group 1 is compared with the UUID stored
	 * inside the file by project.
	 */
	private static final Pattern PLAYER = Pattern.compile("(?:players/data|playerdata)/([a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12})\\.dat(?:_old)?");
	private final Path world, journal;
	private final UUID job;
	private final DirectoryLock nativeLock;
	private final FileChannel journalChannel;
	private final FileLock journalLock;
	/**
	 * slot is -1 for whole-file documents and 0 to 1023 for region chunks, which makes locator,
	 * "file#slot", unique; source is the key-order-independent NBT hash, physical is the SHA-256
	 * of the stored compressed bytes, compression is the region compressor id (0 for files) and
	 * external is the chunk's external file, empty when the chunk is inline.
	 */
	private record Document(String file, int slot, String kind, int x, int z, boolean active, String source, String physical, int compression, String external) {
		String locator() { return file + "#" + slot; }
		boolean region() { return slot >= 0; }
		TamedCatRestoration.Kind catKind() { return TamedCatRestoration.Kind.valueOf(kind); }
	}
	private record Body(CompoundTag raw, byte[] physical, int compression, String external) {}
	/**
	 * The constructor copies every argument so later edits to the caller's tags or arrays cannot
	 * alter the archive; work is the only mutable field and stays an empty tag until apply
	 * reserves the change.
	 */
	private static final class Change {
		final Document document; final CompoundTag original, replacement; final byte[] output; CompoundTag work;
		Change(Document document, CompoundTag original, CompoundTag replacement, byte[] output, CompoundTag work) {
			this.document = document;
			this.original = original.copy();
			this.replacement = replacement.copy();
			this.output = output.clone();
			this.work = work.copy();
		}
	}
	private final List<Document> documents = new ArrayList<>();
	/**
	 * Insertion order follows the sorted discovery order, so step publishes changes in a fixed
	 * order and encode writes them in the same order the journal was read, which decode's
	 * round-trip comparison needs.
	 */
	private final Map<String, Change> changes = new LinkedHashMap<>();
	private Phase phase = Phase.RUNNING;
	/**
	 * The last journal tag this writer wrote or read, and the SHA-256 of the journal file holding
	 * it; requirePersisted insists that both still match the disk and the in-memory state.
	 */
	private CompoundTag persisted;
	private String persistedHash;
	private boolean released;

	/**
	 * Normalizes and validates both paths, takes the world directory lock, then takes a
	 * non-blocking lock on a ".writer-lock" file beside the journal; on failure it releases
	 * whatever was already acquired, in reverse order.
	 */
	private CatConversionJob(Path world, Path journal, UUID job) throws IOException {
		this.world = safeWorld(world);
		this.journal = safeJournal(journal, this.world);
		this.job = Objects.requireNonNull(job);
		this.nativeLock = DirectoryLock.create(this.world);
		FileChannel channel = null;
		FileLock lock = null;
		try {
			Path sidecar = this.journal.resolveSibling(this.journal.getFileName() + ".writer-lock");
			// An existing sidecar that is a link, a directory or any other non-regular entry is
			// refused rather than opened.
			if (Files.exists(sidecar, LinkOption.NOFOLLOW_LINKS) && (!Files.isRegularFile(sidecar, LinkOption.NOFOLLOW_LINKS) || Files.isSymbolicLink(sidecar))) throw new IOException("Foreign/linked cat-journal writer lock");
			channel = FileChannel.open(sidecar, StandardOpenOption.CREATE, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS);
			// tryLock returns null when another process holds the lock, so a second writer fails
			// at once instead of waiting.
			lock = channel.tryLock();
			if (lock == null) throw new IOException("Cat journal already has a writer");
		} catch (IOException | RuntimeException failure) {
			if (lock != null) lock.close();
			if (channel != null) channel.close();
			nativeLock.close();
			throw new IOException("Cannot exclusively own native cat-conversion job", failure);
		}
		this.journalChannel = channel;
		this.journalLock = lock;
	}

	/**
	 * Refuses any existing journal, then preflight builds the catalogue without writing to the
	 * world, and publishInitial creates the journal; on any failure the locks are released and the
	 * world stays as it was read.
	 */
	static CatConversionJob start(Path world, Path journal, UUID job) throws IOException {
		CatConversionJob runner = new CatConversionJob(world, journal, job);
		try {
			if (Files.exists(runner.journal, LinkOption.NOFOLLOW_LINKS)) throw new IOException("Existing journal requires exact explicit resume; never overwrite");
			runner.preflight();
			runner.publishInitial();
			return runner;
		} catch (IOException | RuntimeException failure) {
			runner.close();
			throw new IOException("Cat conversion preflight refused; no saved documents changed", failure);
		}
	}

	/**
	 * Order matters: the journal and its hash are read first, decode rebuilds and rechecks the
	 * state, verifyCorpus checks the world strictly if the journal says COMPLETE, and only then is
	 * a pending link left over from publishInitial removed.
	 */
	static CatConversionJob resume(Path world, Path journal, UUID job) throws IOException {
		CatConversionJob runner = new CatConversionJob(world, journal, job);
		try {
			runner.persisted = readJournal(runner.journal);
			runner.persistedHash = fileHash(runner.journal);
			runner.decode(runner.persisted);
			runner.verifyCorpus(runner.phase == Phase.COMPLETE);
			runner.retireInitialJournalLink();
			runner.requirePersisted();
			return runner;
		} catch (IOException | RuntimeException failure) {
			runner.close();
			throw new IOException("Exact cat-conversion resume refused; journal/source retained", failure);
		}
	}

	/**
	 * Reads just enough of a journal to learn its job id before any locks are taken; the header
	 * must have exactly the six top-level keys, version 1 and the same real world path.
	 */
	static UUID readJobId(Path world, Path journal) throws IOException {
		Path selected = safeWorld(world);
		Path external = safeJournal(journal, selected);
		CompoundTag raw = readJournal(external);
		require(raw.keySet().equals(Set.of("version", "world", "job", "phase", "documents", "changes"))
			&& raw.get("version") instanceof IntTag version && version.value() == 1 && raw.getStringOr("world", "").equals(selected.toString()) && raw.get("job") instanceof StringTag, "Unknown/foreign cat journal header");
		try {
			UUID id = UUID.fromString(raw.getStringOr("job", ""));
			// UUID.fromString accepts forms such as uppercase hex, but toString prints lowercase,
			// so only the canonical spelling passes this comparison.
			require(id.toString().equals(raw.getStringOr("job", "")), "Noncanonical job identity");
			return id;
		} catch (IllegalArgumentException failure) {
			throw new IOException("Malformed cat job identity", failure);
		}
	}

	Path world() throws IOException { requireActive(); return world; }
	Status status() throws IOException {
		requirePersisted();
		// Counts changes whose work state is APPLIED; changes that are RESERVED or SEALED are not
		// counted.
		int applied = (int) changes.values().stream().filter(change -> applied(change.work)).count();
		return new Status(phase == Phase.COMPLETE, phase == Phase.PAUSED, converted().size(), documents.size(), applied, Map.of());
	}
	/**
	 * Persisting the PAUSED phase makes the pause survive a restart; a COMPLETE job is left
	 * unchanged and nothing is written.
	 */
	void pause() throws IOException {
		requirePersisted();
		if (phase != Phase.COMPLETE) {
			phase = Phase.PAUSED;
			persist();
		}
	}
	/**
	 * Rechecks the world before leaving PAUSED, because files may have been touched while the job
	 * was paused.
	 */
	void resume() throws IOException {
		requirePersisted();
		if (phase == Phase.PAUSED) {
			verifyCorpus(false);
			phase = Phase.RUNNING;
			persist();
		}
	}
	/**
	 * Runs one step with a callback that does nothing.
	 */
	Status step() throws IOException { return step(() -> {}); }
	/**
	 * Each call publishes at most one pending change and returns; the callback runs after every
	 * durable journal checkpoint. With three changes, calls one to three each apply one change,
	 * and the fourth finds none pending, verifies strictly and records COMPLETE.
	 */
	Status step(Runnable afterDurableBoundary) throws IOException {
		Objects.requireNonNull(afterDurableBoundary);
		requirePersisted();
		if (phase == Phase.COMPLETE) {
			verifyCorpus(true);
			return status();
		}
		// A paused job returns its status without reading or writing anything.
		if (phase != Phase.RUNNING) return status();
		verifyCorpus(false);
		for (Change change : changes.values()) {
			if (!applied(change.work)) {
				apply(change, afterDurableBoundary);
				return status();
			}
		}
		// Strict mode requires every change to be applied and no convertible tamed cat to remain
		// before COMPLETE is persisted.
		verifyCorpus(true);
		phase = Phase.COMPLETE;
		persist();
		return status();
	}
	/**
	 * Re-verifies the world and the journal, then returns the cats recorded in the archived
	 * originals.
	 */
	Completion verifyCompletedCats() throws IOException {
		requirePersisted();
		if (phase != Phase.COMPLETE) throw new IOException("Cat conversion is not complete");
		verifyCorpus(true);
		requirePersisted();
		return new Completion(job, world, converted());
	}

	/**
	 * Builds the catalogue and the change list in memory only; the journal is written afterwards
	 * by publishInitial.
	 */
	private void preflight() throws IOException {
		List<Document> discovered = discover();
		Set<String> paths = paths();
		long archived = 0;
		for (Document candidate : discovered) {
			Body body = read(candidate, paths);
			// Keeps the discovered location and kind, and fills in the logical and physical hashes
			// and the compression layout seen at read time.
			Document document = new Document(candidate.file(), candidate.slot(), candidate.kind(), candidate.x(), candidate.z(), candidate.active(), nbtHash(body.raw()), hash(body.physical()), body.compression(), body.external());
			CompoundTag projected = project(document, body.raw());
			documents.add(document);
			// Every projection, changed or not, must stay within the 16 MiB quota used when the
			// output is read back.
			require(projected.sizeInBytes() <= NBT_LIMIT, "Projected native document exceeds readback quota");
			if (!projected.equals(body.raw())) {
				// Region chunks are recompressed with their own compressor id; whole files are
				// written as compressed NBT through NbtIo.
				byte[] output = document.region() ? compress(projected, body.compression()) : encodeCompressed(projected);
				archived += (long) body.raw().sizeInBytes() + projected.sizeInBytes() + output.length;
				// Original, projection and output sizes are summed across all changes; a change of
				// 1 MiB, 1 MiB and 300 KiB adds about 2.3 MiB toward the 128 MiB cap.
				if (archived > (REGION_LIMIT >> 2)) throw new IOException("Changed-document journal exceeds bounded native quota");
				// The header's low byte holds the sector count, so an inline chunk may use at most
				// 255 sectors: a 1,044,475-byte output needs (1,044,475 + 5 + 4095) / 4096 = 255
				// sectors, and one byte more needs 256 and is refused.
				if (document.region() && document.external().isEmpty() && sectorCount(output.length) > 255) throw new IOException("Exact projected inline chunk exceeds native inline allocation; source retained at " + document.locator());
				changes.put(document.locator(), new Change(document, body.raw(), projected, output, new CompoundTag()));
				// An externally stored chunk is published by replacing its external file; every
				// other change replaces the file that holds the document.
				String target = document.region() && !document.external().isEmpty() ? document.external() : document.file();
				// The stage name comes from the job and locator, so a file already at that path
				// was not written by this job.
				require(!Files.exists(world.resolve(siblingStage(target, document.locator())), LinkOption.NOFOLLOW_LINKS), "Foreign exact native stage already exists before conversion");
			}
		}
		// Every inline chunk change appends whole sectors to its region file, so growth is
		// totalled per region; two changes of 3 and 2 sectors add 20,480 bytes.
		HashMap<String, Long> appended = new HashMap<>();
		for (Change change : changes.values()) {
			if (change.document.region() && change.document.external().isEmpty()) appended.merge(change.document.file(), sectorCount(change.output.length) * 4096L, Long::sum);
		}
		for (Map.Entry<String, Long> row : appended.entrySet()) require(Files.size(existing(row.getKey())) + row.getValue() <= REGION_LIMIT, "Exact complete projected region exceeds bounded native file quota before publication: " + row.getKey());
		// Runs a non-strict check with the new catalogue and changes, so a job is only published
		// if the world still matches what was just read.
		verifyCorpus(false);
	}

	/**
	 * Iterates a sorted copy of the paths so the catalogue order is fixed, since verifyCorpus
	 * compares the list position by position.
	 */
	private List<Document> discover() throws IOException {
		Set<String> files = paths();
		require(files.contains("level.dat"), "Existing native level.dat is required; never generate a new world");
		ArrayList<Document> result = new ArrayList<>();
		for (String file : new TreeSet<>(files)) {
			Matcher region = REGION.matcher(file);
			if (region.matches()) {
				for (SavedRegionIndex.Entry entry : SavedRegionIndex.read(existing(file))) {
					// Turns chunk coordinates into the 32 by 32 index used in the region header;
					// chunk (-1, 33) gives 31 + 32 * 1 = 63, so its header entry is at byte 252.
					int slot = Math.floorMod(entry.chunk().x(), 32) + 32 * Math.floorMod(entry.chunk().z(), 32);
					result.add(new Document(file, slot, region.group(2).equals("entities") ? "ENTITY_CHUNK" : "TERRAIN_CHUNK", entry.chunk().x(), entry.chunk().z(), true, "", "", 0, ""));
				}
			} else if (level(file) || PLAYER.matcher(file).matches() || registry(file)) {
				// A ".dat_old" file is active only when the same name without the four-character
				// "_old" suffix is absent; level.dat_old is inactive whenever level.dat exists.
				boolean active = !file.endsWith(".dat_old") || !files.contains(file.substring(0, file.length() - 4));
				result.add(new Document(file, -1, level(file) ? "LEVEL" : registry(file) ? "REGISTRY" : "PLAYER", 0, 0, active, "", "", 0, ""));
			}
			// The quota is checked after each file, so a region that pushes the total over the cap
			// fails the scan once all of its entries are added.
			if (result.size() > MAX_DOCUMENTS) throw new IOException("Native document scan quota exceeded");
		}
		return List.copyOf(result);
	}

	/**
	 * Returns world-relative, slash-separated paths of every regular file up to 64 levels deep;
	 * links, special files and deeper directories make the whole scan fail.
	 */
	private Set<String> paths() throws IOException {
		requireActive();
		HashSet<String> result = new HashSet<>();
		int count = 0;
		try (Stream<Path> walk = Files.walk(world, 64)) {
			for (Iterator<Path> iterator = walk.iterator(); iterator.hasNext();) {
				Path path = iterator.next();
				if (++count > MAX_PATHS) throw new IOException("Native path scan quota exceeded");
				// Files.walk does not follow links by default, so a link is reported as itself and
				// refused here.
				if (Files.isSymbolicLink(path)) throw new IOException("Linked world entry refused: " + path);
				if (!Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS) && !Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) throw new IOException("Unsupported world entry: " + path);
				if (Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS)) result.add(relative(path));
				else if (world.relativize(path).getNameCount() >= 64) throw new IOException("World traversal depth exceeded");
			}
		}
		return Set.copyOf(result);
	}

	/**
	 * Whole-file documents are read and decompressed directly; a region chunk is found through
	 * SavedRegionIndex, parsed by SavedRegionPayload, and its raw compressed bytes are then
	 * re-read from the chunk header so the physical hash covers the exact stored bytes.
	 */
	private Body read(Document document, Set<String> files) throws IOException {
		if (!document.region()) {
			byte[] physical = boundedBytes(existing(document.file()), NBT_LIMIT);
			return new Body(decodeCompressed(physical, NBT_LIMIT), physical, 0, "");
		}
		Path region = existing(document.file());
		require(Files.size(region) <= REGION_LIMIT, "Region exceeds finite native publication quota");
		SavedRegionIndex.Entry entry = SavedRegionIndex.read(region).stream().filter(row -> row.chunk().equals(new ChunkPos(document.x(), document.z()))).findFirst().orElseThrow(() -> new IOException("Missing native slot " + document.locator()));
		SavedRegionPayload.Payload payload = SavedRegionPayload.read(world, document.file(), entry, files);
		ByteBuffer header = ByteBuffer.allocate(5);
		try (FileChannel channel = FileChannel.open(region, StandardOpenOption.READ, LinkOption.NOFOLLOW_LINKS)) {
			channel.position(entry.sector() * 4096L);
			readFully(channel, header);
			header.flip();
			// The 5-byte chunk header is a 4-byte length that includes the compression byte,
			// followed by the compression byte.
			int length = header.getInt(), encoded = Byte.toUnsignedInt(header.get());
			byte[] compressed;
			if (payload.external().isPresent()) compressed = boundedBytes(existing(payload.external().orElseThrow()), NBT_LIMIT);
			else {
				// The stored length counts the compression byte, which was already consumed, so
				// one byte fewer remains.
				ByteBuffer bytes = ByteBuffer.allocate(length - 1);
				readFully(channel, bytes);
				compressed = bytes.array();
			}
			// The low seven bits keep the compressor id and drop the flag bit that marks an
			// external payload.
			return new Body(payload.data(), compressed, encoded & 127, payload.external().orElse(""));
		}
	}

	/**
	 * Registry files are projected by TamedCatUninstallMetadata.registryEntries; every other
	 * document goes through TamedCatRestoration.prepare, and level files also pass through
	 * TamedCatUninstallMetadata.packs.
	 */
	private CompoundTag project(Document document, CompoundTag raw) throws IOException {
		if (document.kind().equals("REGISTRY")) return TamedCatUninstallMetadata.registryEntries(raw);
		Matcher player = PLAYER.matcher(document.file());
		// The filter leaves an empty result when the UUID tag is missing or differs from the file
		// name, so either case is rejected.
		if (player.matches() && raw.read("UUID", UUIDUtil.CODEC).filter(UUID.fromString(player.group(1))::equals).isEmpty()) throw new IOException("Native player filename/UUID conflict: " + document.file());
		TamedCatRestoration.Plan plan = TamedCatRestoration.prepare(raw, document.locator(), document.catKind());
		require(plan.ready(), "Invalid saved cat document " + plan.pending());
		return level(document.file()) ? TamedCatUninstallMetadata.packs(plan.replacement()) : plan.replacement();
	}

	/**
	 * The list is rebuilt from the archived originals, not from the current files, so it stays the
	 * same before, during and after publication; inactive and registry documents are skipped.
	 */
	private List<TamedCatRestoration.Converted> converted() throws IOException {
		ArrayList<TamedCatRestoration.Converted> result = new ArrayList<>();
		for (Change change : changes.values()) {
			if (change.document.active() && !change.document.kind().equals("REGISTRY")) {
				TamedCatRestoration.Plan plan = TamedCatRestoration.prepare(change.original, change.document.locator(), change.document.catKind());
				require(plan.ready(), "Archived saved cat no longer validates");
				result.addAll(plan.converted());
			}
		}
		return List.copyOf(result);
	}

	/**
	 * Re-reads the whole world and checks it against the catalogue: unchanged documents must be
	 * byte-identical, changed ones must show exactly their original or replacement as their work
	 * state permits, and entity UUIDs must be unique. With completed set, every change must be
	 * APPLIED and no convertible cat may remain.
	 */
	private void verifyCorpus(boolean completed) throws IOException {
		requireActive();
		List<Document> discovered = discover();
		// Locators are compared as ordered lists, so any added, removed or reordered document or
		// chunk fails here.
		require(discovered.stream().map(Document::locator).toList().equals(documents.stream().map(Document::locator).toList()), "Native document catalogue changed");
		Set<String> files = paths();
		HashMap<UUID, TamedCatRestoration.Identity> identities = new HashMap<>();
		for (int i = 0; i < documents.size(); i++) {
			Document document = documents.get(i), candidate = discovered.get(i);
			require(document.kind().equals(candidate.kind()) && document.active() == candidate.active() && document.x() == candidate.x() && document.z() == candidate.z(), "Native document scope changed");
			Body body = read(document, files);
			Change change = changes.get(document.locator());
			// Documents without a change must match both the logical hash and the compressed-byte
			// hash recorded at preflight.
			if (change == null) require(nbtHash(body.raw()).equals(document.source()) && hash(body.physical()).equals(document.physical()), "Unrelated native document changed: " + document.locator());
			else {
				require(nbtHash(change.original).equals(document.source()) && project(document, change.original).equals(change.replacement), "Archived source/output is not the exact cat/metadata projection");
				boolean output = body.raw().equals(change.replacement);
				require(output || body.raw().equals(change.original), "Native source differs from exact original/output: " + document.locator());
				// An empty work tag means no reservation was persisted, so finding the replacement
				// on disk means this job did not write it.
				if (change.work.isEmpty()) require(!output, "Unowned output without durable checkpoint");
				else validateWork(change, body);
				// Once a change is APPLIED, or the whole job is checked as complete, only the
				// replacement is acceptable.
				if (completed || applied(change.work)) require(output && applied(change.work), "Native publication/readback is incomplete");
				// Replaced documents must hold the archived output bytes exactly; unreplaced ones
				// must still hold the bytes hashed at preflight.
				String expected = output ? hash(outputPayload(change)) : document.physical();
				require(hash(body.physical()).equals(expected), "Native saved compressor/payload changed: " + document.locator());
			}
			require(body.compression() == document.compression() && body.external().equals(document.external()), "Native compression/external layout changed");
			if (document.active() && !document.kind().equals("REGISTRY")) {
				for (TamedCatRestoration.Identity identity : TamedCatRestoration.enumerate(body.raw(), document.locator(), document.catKind())) {
					require(identities.size() < MAX_IDENTITIES, "Native UUID quota exceeded");
					TamedCatRestoration.Identity prior = identities.putIfAbsent(identity.entity(), identity);
					// A repeated UUID is tolerated only when both identities report player(); any
					// other repeat fails.
					require(prior == null || prior.player() && identity.player(), "Duplicate native entity UUID: " + identity.entity());
				}
				if (completed && !document.kind().equals("REGISTRY")) {
					TamedCatRestoration.Plan remaining = TamedCatRestoration.prepare(body.raw(), document.locator(), document.catKind());
					require(remaining.ready() && remaining.converted().isEmpty(), "Living tamed Improved Cat remains after conversion");
				}
			}
		}
		// Each converted cat must still be found under exactly the locator it was archived from,
		// and not as a player identity.
		for (TamedCatRestoration.Converted cat : converted()) require(identities.containsKey(cat.entity()) && identities.get(cat.entity()).locator().equals(cat.locator()) && !identities.get(cat.entity()).player(), "Converted cat missing/duplicated or moved from recorded native locator");
		// Rechecks the locks and the world path after the long scan, since they could be lost
		// meanwhile.
		requireActive();
	}

	/**
	 * Decodes the archived output with the document's own codec and requires it to equal the
	 * replacement, returning a copy; expectedSize, expectedHash and writeExpected all rely on this
	 * check.
	 */
	private byte[] outputPayload(Change change) throws IOException {
		CompoundTag decoded;
		if (!change.document.region()) decoded = decodeCompressed(change.output, NBT_LIMIT);
		else {
			RegionFileVersion version = RegionFileVersion.fromId(change.document.compression());
			require(version != null && version != RegionFileVersion.VERSION_CUSTOM, "Unknown archived native compressor");
			try (DataInputStream input = new DataInputStream(version.wrap(new ByteArrayInputStream(change.output)))) {
				decoded = NbtIo.read(input, NbtAccounter.create(NBT_LIMIT));
			}
		}
		require(decoded.equals(change.replacement), "Archived native output bytes do not encode exact projected document");
		return change.output.clone();
	}

	/**
	 * Publishes one change as a resumable sequence: persist a RESERVED intent, write and seal a
	 * sibling stage, persist SEALED, atomically move it over the target, then persist APPLIED.
	 * Re-entry after a crash skips finished parts, because a non-empty work tag skips reservation
	 * and a target already holding the replacement skips straight to the final checks.
	 */
	private void apply(Change change, Runnable after) throws IOException {
		requirePersisted();
		require(phase == Phase.RUNNING, "Publication requires explicitly running conversion");
		Body actual = read(change.document, paths());
		// Reserve only on the first attempt; later attempts reuse the persisted intent.
		if (change.work.isEmpty()) {
			require(actual.raw().equals(change.original), "Unowned prepublication source changed");
			String target = change.document.region() && !change.document.external().isEmpty() ? change.document.external() : change.document.file();
			String stage = siblingStage(target, change.document.locator());
			require(!Files.exists(world.resolve(stage), LinkOption.NOFOLLOW_LINKS), "Foreign preparation already occupies exact stage path");
			CompoundTag work = new CompoundTag();
			work.putString("target", target); work.putString("stage", stage); work.putString("state", "RESERVED");
			work.putString("operation", operation(change.document.locator()).toString());
			// The hash and size cover the whole target file, which for an inline chunk is the
			// entire region file.
			work.putString("source_hash", fileHash(existing(target))); work.putLong("source_size", Files.size(existing(target)));
			// The expected output is derived from the recorded source size, so validateWork can
			// rederive it and compare on every resume.
			work.putString("output_hash", expectedHash(change, work)); work.putLong("output_size", expectedSize(change, work));
			change.work = work;
			// The intent is persisted before any file in the world is touched, so a crash after
			// this point leaves recorded ownership of the stage path.
			persist();
			boundary(after);
		}
		validateWork(change, read(change.document, paths()));
		// Skips writing when the target already holds the replacement, as after a crash between
		// the move and the APPLIED checkpoint.
		if (!read(change.document, paths()).raw().equals(change.replacement)) {
			require(fileHash(existing(change.work.getStringOr("target", ""))).equals(change.work.getStringOr("source_hash", "")), "Native publication source bytes changed");
			Path stage = absentOrRegular(change.work.getStringOr("stage", ""));
			// A stage left by an earlier attempt must be a prefix of the exact expected bytes
			// before it is rewritten.
			if (Files.exists(stage, LinkOption.NOFOLLOW_LINKS)) validateStagePrefix(change, stage);
			writeStage(change, stage);
			require(fileHash(stage).equals(change.work.getStringOr("output_hash", "")), "Sealed native stage differs from reserved exact output");
			change.work.putString("state", "SEALED");
			persist();
			boundary(after);
			verifyCorpus(false);
			require(fileHash(existing(change.work.getStringOr("target", ""))).equals(change.work.getStringOr("source_hash", "")), "Native source changed before atomic publication");
			require(fileHash(stage).equals(change.work.getStringOr("output_hash", "")), "Native staged bytes changed before atomic publication");
			// The stage sits in the same directory as its target, so the atomic rename replaces
			// the target in a single operation.
			Files.move(stage, existing(change.work.getStringOr("target", "")), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
			force(existing(change.work.getStringOr("target", "")));
			require(read(change.document, paths()).raw().equals(change.replacement), "Native publication did not positively produce intended cat output");
			boundary(after);
		}
		// Compares the whole published file, not just the parsed document, with the hash reserved
		// before writing.
		require(fileHash(existing(change.work.getStringOr("target", ""))).equals(change.work.getStringOr("output_hash", "")), "Native file readback differs from exact just-published output");
		require(!Files.exists(world.resolve(change.work.getStringOr("stage", "")), LinkOption.NOFOLLOW_LINKS), "Published native file retains unresolved stage");
		change.work.putString("state", "APPLIED");
		persist();
		boundary(after);
		verifyCorpus(false);
	}

	/**
	 * Checks the journal around the callback and requires the phase to stay RUNNING; a callback
	 * that pauses the job makes this throw, so the step stops at the checkpoint it just wrote. The
	 * world is then re-verified.
	 */
	private void boundary(Runnable after) throws IOException { requirePersisted(); after.run(); requirePersisted(); require(phase == Phase.RUNNING, "Paused/changed conversion cannot publish"); verifyCorpus(false); }
	/**
	 * Checks the stored intent's fields and types, that target, stage and operation are rederived
	 * from the document, then matches the state to the disk: APPLIED needs the replacement and no
	 * stage; an untouched original needs the reserved source bytes; a replacement without APPLIED
	 * is accepted only from SEALED.
	 */
	private void validateWork(Change change, Body actual) throws IOException {
		CompoundTag work = change.work;
		require(work.keySet().equals(Set.of("target", "stage", "state", "operation", "source_hash", "source_size", "output_hash", "output_size")), "Unknown native publication intent fields");
		for (String field : List.of("target", "stage", "state", "operation", "source_hash", "output_hash")) require(work.get(field) instanceof StringTag, "Wrong-type publication field " + field);
		require(work.get("source_size") instanceof LongTag && work.get("output_size") instanceof LongTag, "Wrong-type exact native sizes");
		require(Set.of("RESERVED", "SEALED", "APPLIED").contains(work.getStringOr("state", "")), "Unknown native publication stage");
		String target = change.document.region() && !change.document.external().isEmpty() ? change.document.external() : change.document.file();
		require(work.getStringOr("target", "").equals(target) && work.getStringOr("stage", "").equals(siblingStage(target, change.document.locator())) && work.getStringOr("operation", "").equals(operation(change.document.locator()).toString()), "Publication world/document/stage identity mismatch");
		// Hashes must be 64 lowercase hex digits, as SHA-256 produces here, and both sizes must
		// lie between 1 and the 512 MiB region quota.
		require(work.getStringOr("source_hash", "").matches("[a-f0-9]{64}") && work.getStringOr("output_hash", "").matches("[a-f0-9]{64}") && work.getLongOr("source_size", -1) > 0 && work.getLongOr("source_size", REGION_LIMIT + 1) <= REGION_LIMIT && work.getLongOr("output_size", -1) > 0 && work.getLongOr("output_size", REGION_LIMIT + 1) <= REGION_LIMIT, "Invalid native physical receipt");
		Path stage = absentOrRegular(work.getStringOr("stage", ""));
		if (applied(work)) require(actual.raw().equals(change.replacement) && !Files.exists(stage, LinkOption.NOFOLLOW_LINKS), "Applied native output/stage differs");
		else if (actual.raw().equals(change.original)) {
			require(fileHash(existing(target)).equals(work.getStringOr("source_hash", "")) && Files.size(existing(target)) == work.getLongOr("source_size", -1), "Reserved native source bytes changed");
			require(expectedHash(change, work).equals(work.getStringOr("output_hash", "")) && expectedSize(change, work) == work.getLongOr("output_size", -1), "Reserved native layout/output cannot be rederived");
			if (Files.exists(stage, LinkOption.NOFOLLOW_LINKS)) validateStagePrefix(change, stage);
			// After SEALED, the stage must be complete, with exactly the recorded size and hash.
			if (work.getStringOr("state", "").equals("SEALED")) require(Files.isRegularFile(stage, LinkOption.NOFOLLOW_LINKS) && Files.size(stage) == work.getLongOr("output_size", -1) && fileHash(stage).equals(work.getStringOr("output_hash", "")), "Previously sealed stage changed/disappeared before publication");
		} else {
			// Reached when the file already holds the replacement but APPLIED was never persisted,
			// as after a crash right after the move.
			require(work.getStringOr("state", "").equals("SEALED") && actual.raw().equals(change.replacement), "Only a sealed checkpoint can observe physical-before-acknowledgement output");
			require(fileHash(existing(target)).equals(work.getStringOr("output_hash", "")) && !Files.exists(stage, LinkOption.NOFOLLOW_LINKS), "Interrupted native output differs from exact owned file");
		}
	}

	private long expectedSize(Change change, CompoundTag work) throws IOException {
		byte[] payload = outputPayload(change);
		// For an inline chunk the region grows by whole sectors: a 8,192,000-byte source plus 3
		// sectors gives 8,204,288; otherwise the file becomes the payload alone.
		long size = change.document.region() && change.document.external().isEmpty() ? work.getLongOr("source_size", -1) + sectorCount(payload.length) * 4096L : payload.length;
		require(size > 0 && size <= REGION_LIMIT, "Exact native publication exceeds bounded readback quota");
		return size;
	}

	/**
	 * Streams writeExpected into a digest, so a whole new region file is hashed without being
	 * built in memory.
	 */
	private String expectedHash(Change change, CompoundTag work) throws IOException {
		MessageDigest digest = digest();
		writeExpected(change, work, new DigestOutputStream(OutputStream.nullOutputStream(), digest));
		return HexFormat.of().formatHex(digest.digest());
	}

	// Inline chunks are appended to the end of the region file and their header slot is repointed there.
	private void writeExpected(Change change, CompoundTag work, OutputStream output) throws IOException {
		byte[] payload = outputPayload(change);
		if (change.document.region() && change.document.external().isEmpty()) {
			int sectors = sectorCount(payload.length);
			require(sectors <= 255, "Exact native inline output is too large");
			Path source = existing(work.getStringOr("target", ""));
			long size = work.getLongOr("source_size", -1);
			// The source must end on a sector boundary, and its sector count must fit the 24-bit
			// offset field of a header entry.
			require(Files.size(source) == size && size % 4096 == 0 && size / 4096 <= 0xff_ffff, "Native append allocation overflow");
			try (InputStream input = Files.newInputStream(source, LinkOption.NOFOLLOW_LINKS)) {
				byte[] header = input.readNBytes(4096);
				require(header.length == 4096, "Truncated native region header");
				// A header entry is the start sector shifted left by 8 OR'd with the sector count;
				// a 40,960-byte source with a 2-sector chunk gives (10 << 8) | 2 = 2562.
				ByteBuffer.wrap(header).putInt(change.document.slot() * 4, (int) (size / 4096) << 8 | sectors);
				output.write(header);
				// Copies the rest of the source unchanged, including the second header table and
				// all existing sectors.
				input.transferTo(output);
			}
			// The stored length counts the compression byte that follows it.
			ByteBuffer header = ByteBuffer.allocate(5).putInt(payload.length + 1).put((byte) change.document.compression());
			output.write(header.array());
			output.write(payload);
			// Pads to whole sectors; a 5,000-byte payload uses 2 sectors and gets 8192 - 5 - 5000
			// = 3187 zero bytes.
			output.write(new byte[sectors * 4096 - 5 - payload.length]);
		} else output.write(payload);
	}

	/**
	 * Replays the expected output against an existing stage and compares only as many bytes as the
	 * stage holds; a 4096-byte stage of a 12,288-byte output checks only its first 4096 bytes. Any
	 * mismatch or trailing byte is refused.
	 */
	private void validateStagePrefix(Change change, Path stage) throws IOException {
		long bytes = Files.size(stage);
		require(bytes <= change.work.getLongOr("output_size", -1), "Native preparation exceeds recorded output");
		try (InputStream input = Files.newInputStream(stage, LinkOption.NOFOLLOW_LINKS)) {
			writeExpected(change, change.work, new OutputStream() {
				private long compared;
				@Override public void write(int value) throws IOException {
					if (compared++ < bytes && input.read() != (value & 255)) throw new IOException("Foreign/tampered native stage retained");
				}
				@Override public void write(byte[] values, int offset, int length) throws IOException {
					// Compares only the part of this chunk that falls within the stage's length;
					// anything beyond is counted but not read.
					int expected = (int) Math.min(length, Math.max(0, bytes - compared));
					byte[] actual = input.readNBytes(expected);
					// A short read means the stage held fewer bytes than its reported size.
					for (int i = 0; i < expected; i++) if (actual.length != expected || actual[i] != values[offset + i]) throw new IOException("Foreign/tampered native stage retained");
					compared += length;
				}
			});
			require(input.read() == -1, "Unexpected native stage tail");
		}
	}

	/**
	 * Always rewrites the whole expected output from the start, then forces it to disk before the
	 * caller records SEALED.
	 */
	private void writeStage(Change change, Path stage) throws IOException {
		if (!Files.exists(stage, LinkOption.NOFOLLOW_LINKS)) Files.createFile(stage);
		try (OutputStream output = Files.newOutputStream(stage, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING, LinkOption.NOFOLLOW_LINKS)) {
			writeExpected(change, change.work, output);
		}
		force(stage);
	}

	/**
	 * Builds the journal tag from documents, changes, phase and identity; the field order must
	 * match decode, whose round-trip check compares against this output.
	 */
	private CompoundTag encode() {
		CompoundTag result = new CompoundTag();
		result.putInt("version", 1); result.putString("world", world.toString()); result.putString("job", job.toString()); result.putString("phase", phase.name());
		ListTag catalogue = new ListTag();
		for (Document document : documents) {
			CompoundTag raw = new CompoundTag();
			raw.putString("file", document.file()); raw.putInt("slot", document.slot()); raw.putString("kind", document.kind());
			raw.putInt("x", document.x()); raw.putInt("z", document.z()); raw.putBoolean("active", document.active());
			raw.putString("source", document.source()); raw.putString("physical", document.physical());
			raw.putInt("compression", document.compression()); raw.putString("external", document.external());
			catalogue.add(raw);
		}
		result.put("documents", catalogue);
		ListTag changed = new ListTag();
		for (Change change : changes.values()) {
			CompoundTag raw = new CompoundTag();
			raw.putString("locator", change.document.locator()); raw.put("original", change.original.copy()); raw.put("replacement", change.replacement.copy());
			raw.putByteArray("output", change.output.clone()); raw.put("work", change.work.copy());
			changed.add(raw);
		}
		result.put("changes", changed);
		return result;
	}

	/**
	 * Rebuilds the in-memory state from a journal, checking exact key sets and tag types, unique
	 * locators, SHA-256 hash shapes, and that each change can be rederived from its archived
	 * original; the final comparison requires that persisting this state would reproduce the same
	 * journal.
	 */
	private void decode(CompoundTag raw) throws IOException {
		require(raw.keySet().equals(Set.of("version", "world", "job", "phase", "documents", "changes")) && raw.get("version") instanceof IntTag version && version.value() == 1 && raw.getStringOr("world", "").equals(world.toString()) && raw.getStringOr("job", "").equals(job.toString()), "Unknown/foreign cat-conversion journal");
		try { phase = Phase.valueOf(raw.getStringOr("phase", "")); } catch (IllegalArgumentException invalid) { throw new IOException("Unknown journal phase", invalid); }
		require(raw.get("documents") instanceof ListTag && raw.get("changes") instanceof ListTag, "Malformed native journal lists");
		LinkedHashMap<String, Document> byLocator = new LinkedHashMap<>();
		for (Tag value : raw.getListOrEmpty("documents")) {
			require(value instanceof CompoundTag, "Malformed catalogue entry");
			CompoundTag row = (CompoundTag) value;
			require(row.keySet().equals(Set.of("file", "slot", "kind", "x", "z", "active", "source", "physical", "compression", "external")), "Unknown catalogue fields");
			for (String key : List.of("file", "kind", "source", "physical", "external")) require(row.get(key) instanceof StringTag, "Wrong-type catalogue " + key);
			for (String key : List.of("slot", "x", "z", "compression")) require(row.get(key) instanceof IntTag, "Wrong-type catalogue " + key);
			// The active flag must be stored as a byte holding exactly 0 or 1.
			require(row.get("active") instanceof ByteTag flag && (flag.value() == 0 || flag.value() == 1), "Wrong-type active-source marker");
			Document document = new Document(row.getStringOr("file", ""), row.getIntOr("slot", -2), row.getStringOr("kind", ""), row.getIntOr("x", 0), row.getIntOr("z", 0), row.getBooleanOr("active", false), row.getStringOr("source", ""), row.getStringOr("physical", ""), row.getIntOr("compression", -1), row.getStringOr("external", ""));
			require(safeRelative(document.file()) && (document.external().isEmpty() || safeRelative(document.external())) && document.source().matches("[a-f0-9]{64}") && document.physical().matches("[a-f0-9]{64}") && byLocator.putIfAbsent(document.locator(), document) == null, "Invalid/duplicate document catalogue");
			documents.add(document);
			require(documents.size() <= MAX_DOCUMENTS, "Journal document quota exceeded");
		}
		for (Tag value : raw.getListOrEmpty("changes")) {
			require(value instanceof CompoundTag, "Malformed changed-document intent");
			CompoundTag row = (CompoundTag) value;
			require(row.keySet().equals(Set.of("locator", "original", "replacement", "output", "work")) && row.get("locator") instanceof StringTag && row.get("original") instanceof CompoundTag && row.get("replacement") instanceof CompoundTag && row.get("output") instanceof ByteArrayTag && row.get("work") instanceof CompoundTag, "Unknown/malformed changed-document fields");
			Document document = byLocator.get(row.getStringOr("locator", ""));
			require(document != null, "Changed document has no catalogue locator");
			Change change = new Change(document, row.getCompoundOrEmpty("original"), row.getCompoundOrEmpty("replacement"), row.getByteArray("output").orElseThrow(), row.getCompoundOrEmpty("work"));
			// putIfAbsent also rejects a second change for the same locator.
			require(!change.original.equals(change.replacement) && nbtHash(change.original).equals(document.source()) && project(document, change.original).equals(change.replacement) && changes.putIfAbsent(document.locator(), change) == null, "Changed document does not rederive exact projection");
			// Called only for its checks: it throws if the archived output bytes do not decode to
			// the replacement.
			outputPayload(change);
		}
		require(encode().equals(raw), "Native journal cannot round-trip exactly");
	}

	/**
	 * The world must be absolute, must not be a link, must have no linked path component (its real
	 * path equals its normalized path), and must already contain level.dat.
	 */
	private static Path safeWorld(Path selected) throws IOException {
		require(selected.isAbsolute() && !Files.isSymbolicLink(selected), "Absolute existing native world required");
		Path normalized = selected.toAbsolutePath().normalize(), actual = normalized.toRealPath();
		require(actual.equals(normalized) && Files.isDirectory(actual, LinkOption.NOFOLLOW_LINKS) && Files.isRegularFile(actual.resolve("level.dat"), LinkOption.NOFOLLOW_LINKS), "No linked/absent world or native regeneration");
		return actual;
	}
	/**
	 * The journal must be absolute, outside the world, with a real existing parent; an existing
	 * journal must be a regular file reached without links.
	 */
	private static Path safeJournal(Path selected, Path world) throws IOException {
		require(selected.isAbsolute(), "Absolute external progress journal required");
		Path path = selected.normalize();
		require(!path.startsWith(world) && path.getParent() != null && path.getParent().toRealPath().equals(path.getParent()), "Journal must be outside the world with a real existing parent");
		if (Files.exists(path, LinkOption.NOFOLLOW_LINKS)) require(Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) && path.toRealPath().equals(path), "Foreign/linked journal path");
		return path;
	}
	/**
	 * Accepts only forward-slash relative paths with no empty, "." or ".." parts and no colon;
	 * "region/r.0.0.mca" passes, while "a//b", "../x", "./a" and "C:x" do not.
	 */
	private static boolean safeRelative(String value) {
		if (value.isEmpty() || value.contains("\\") || value.startsWith("/") || value.contains(":")) return false;
		for (String part : value.split("/", -1)) if (part.isEmpty() || part.equals(".") || part.equals("..")) return false;
		return true;
	}
	private static boolean level(String file) { return file.equals("level.dat") || file.equals("level.dat_old"); }
	private static boolean registry(String file) { return file.equals("data/fabric/registry_entries.dat") || file.endsWith("/data/fabric/registry_entries.dat"); }
	private static boolean applied(CompoundTag work) { return work.getStringOr("state", "").equals("APPLIED"); }
	/**
	 * Counts the 4096-byte sectors a payload needs with its 5-byte header: 4091 bytes need 1
	 * sector, and 4092 need 2.
	 */
	private static int sectorCount(int bytes) { return (bytes + 5 + 4095) / 4096; }
	private static CompoundTag readJournal(Path path) throws IOException { return decodeCompressed(boundedBytes(path, JOURNAL_LIMIT), JOURNAL_LIMIT); }
	private static CompoundTag decodeCompressed(byte[] bytes, long quota) throws IOException { try (ByteArrayInputStream input = new ByteArrayInputStream(bytes)) { return NbtIo.readCompressed(input, NbtAccounter.create(quota)); } }
	private static byte[] encodeCompressed(CompoundTag raw) throws IOException { ByteArrayOutputStream output = new ByteArrayOutputStream(); NbtIo.writeCompressed(raw, output); require(output.size() <= JOURNAL_LIMIT, "Compressed native journal/document quota exceeded"); return output.toByteArray(); }
	private static byte[] compress(CompoundTag raw, int id) throws IOException {
		RegionFileVersion version = RegionFileVersion.fromId(id);
		require(version != null && version != RegionFileVersion.VERSION_CUSTOM, "Unsupported native compressor");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream output = new DataOutputStream(version.wrap(bytes))) { NbtIo.write(raw, output); }
		require(bytes.size() <= NBT_LIMIT, "Compressed native chunk exceeds bounded quota");
		return bytes.toByteArray();
	}
	/**
	 * Hashes the parsed tag in a form that does not depend on compound key order, so equal tags
	 * give the same hash however they were written.
	 */
	private static String nbtHash(CompoundTag raw) throws IOException {
		MessageDigest digest = digest();
		try (DataOutputStream output = new DataOutputStream(new DigestOutputStream(OutputStream.nullOutputStream(), digest))) { fingerprint(raw, output); }
		return HexFormat.of().formatHex(digest.digest());
	}
	/**
	 * Writes the type id, then, for compounds, the size and the keys in sorted order with their
	 * values, and for lists, the size and each element; other tags use their own binary form.
	 */
	private static void fingerprint(Tag raw, DataOutput output) throws IOException {
		output.writeByte(raw.getId());
		if (raw instanceof CompoundTag compound) {
			output.writeInt(compound.size());
			for (String key : new TreeSet<>(compound.keySet())) {
				output.writeUTF(key);
				fingerprint(compound.get(key), output);
			}
		} else if (raw instanceof ListTag list) {
			output.writeInt(list.size());
			for (Tag value : list) fingerprint(value, output);
		} else raw.write(output);
	}
	private static String hash(byte[] bytes) { return HexFormat.of().formatHex(digest().digest(bytes)); }
	/**
	 * Streams the file through SHA-256 in 64 KiB blocks, so large region files are never held in
	 * memory.
	 */
	private static String fileHash(Path path) throws IOException { MessageDigest digest = digest(); try (InputStream input = Files.newInputStream(path, LinkOption.NOFOLLOW_LINKS)) { byte[] buffer = new byte[65536]; int count; while ((count = input.read(buffer)) >= 0) if (count != 0) digest.update(buffer, 0, count); } return HexFormat.of().formatHex(digest.digest()); }
	private static MessageDigest digest() { try { return MessageDigest.getInstance("SHA-256"); } catch (NoSuchAlgorithmException impossible) { throw new AssertionError(impossible); } }
	private static byte[] boundedBytes(Path path, long quota) throws IOException { require(Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) && !Files.isSymbolicLink(path) && Files.size(path) <= quota, "Missing/linked/oversized native file"); return Files.readAllBytes(path); }
	private static void readFully(FileChannel channel, ByteBuffer buffer) throws IOException { while (buffer.hasRemaining()) if (channel.read(buffer) <= 0) throw new IOException("Truncated native saved bytes"); }
	/**
	 * CREATE_NEW makes this fail when the path already exists; the data is forced to disk before
	 * return.
	 */
	private static void writeNew(Path path, byte[] bytes) throws IOException { try (FileChannel channel = FileChannel.open(path, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS)) { ByteBuffer buffer = ByteBuffer.wrap(bytes); while (buffer.hasRemaining()) channel.write(buffer); channel.force(true); } }
	private static void force(Path path) throws IOException { try (FileChannel channel = FileChannel.open(path, StandardOpenOption.WRITE, LinkOption.NOFOLLOW_LINKS)) { channel.force(true); } }
	private static void require(boolean value, String message) throws IOException { if (!value) throw new IOException(message); }
	private void requireActive() throws IOException { require(!released && nativeLock.isValid() && journalLock.isValid() && world.toRealPath().equals(world), "Actual native cat-conversion lock has been released/changed"); }
	/**
	 * The journal file must still have the recorded hash and content, and the in-memory state must
	 * encode to that same content, before any state change is allowed.
	 */
	private void requirePersisted() throws IOException { requireActive(); require(persisted != null && fileHash(journal).equals(persistedHash) && readJournal(journal).equals(persisted) && encode().equals(persisted), "Durable journal differs from this exact writer; no adoption or overwrite"); }
	/**
	 * Writes the first journal to the pending path, then creates the journal as a hard link to it,
	 * which fails if a journal already exists; the pending name is removed only after the journal
	 * reads back as written.
	 */
	private void publishInitial() throws IOException {
		requireActive();
		CompoundTag body = encode();
		Path temporary = journalTemporary();
		prepareJournalStage(temporary, body);
		try { Files.createLink(journal, temporary); } catch (IOException failure) { throw new IOException("No-overwrite native journal publication unavailable; stage retained", failure); }
		require(readJournal(journal).equals(body), "Initial durable journal readback differs");
		Files.delete(temporary);
		persisted = body.copy();
		persistedHash = fileHash(journal);
	}
	/**
	 * Checks the journal is unchanged, stages the next version under the pending name, checks
	 * again, then renames it atomically over the journal and reads it back.
	 */
	private void persist() throws IOException {
		requireActive();
		require(persisted != null && fileHash(journal).equals(persistedHash) && readJournal(journal).equals(persisted), "Foreign durable journal changed; do not overwrite it");
		CompoundTag body = encode();
		Path temporary = journalTemporary();
		prepareJournalStage(temporary, body);
		require(fileHash(journal).equals(persistedHash) && readJournal(journal).equals(persisted), "Journal changed before native atomic acknowledgement");
		Files.move(temporary, journal, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
		require(readJournal(journal).equals(body), "Actual durable journal readback differs");
		persisted = body.copy();
		persistedHash = fileHash(journal);
	}
	/**
	 * A pending file from an interrupted attempt is reused only if it already holds exactly the
	 * next content; otherwise this fails rather than replace it.
	 */
	private void prepareJournalStage(Path temporary, CompoundTag next) throws IOException {
		if (Files.exists(temporary, LinkOption.NOFOLLOW_LINKS)) { require(readJournal(temporary).equals(next), "Foreign/partial/nonmatching external journal preparation retained"); force(temporary); }
		else writeNew(temporary, encodeCompressed(next));
		require(readJournal(temporary).equals(next), "Exact next checkpoint stage readback differs");
	}
	/**
	 * Removes the pending name only when it is still a second link to the current journal, as when
	 * publishInitial stopped between linking and deleting.
	 */
	private void retireInitialJournalLink() throws IOException {
		Path temporary = journalTemporary();
		if (Files.exists(temporary, LinkOption.NOFOLLOW_LINKS) && readJournal(temporary).equals(persisted) && Files.isSameFile(temporary, journal)) { requirePersisted(); Files.delete(temporary); requirePersisted(); }
	}
	/**
	 * Naming the pending file after the job keeps it the same on every attempt by this job.
	 */
	private Path journalTemporary() { return journal.resolveSibling(journal.getFileName() + "." + job + ".pending"); }
	/**
	 * A name-based UUID from the job and locator, so each change gets the same operation id, and
	 * therefore the same stage name, every time it is rederived.
	 */
	private UUID operation(String locator) { return UUID.nameUUIDFromBytes((job + "/" + locator).getBytes(StandardCharsets.UTF_8)); }
	/**
	 * Places the stage in the target's directory; "region/r.0.0.mca" yields
	 * "region/.cozycats-cat-conversion-" plus the operation UUID plus ".tmp", and a target with no
	 * slash puts the stage in the world root.
	 */
	private String siblingStage(String file, String locator) { int slash = file.lastIndexOf('/'); return file.substring(0, slash + 1) + ".cozycats-cat-conversion-" + operation(locator) + ".tmp"; }
	private String relative(Path path) { return world.relativize(path).toString().replace('\\', '/'); }
	private Path existing(String relative) throws IOException { Path path = absentOrRegular(relative); require(Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS), "Missing native saved file: " + relative); return path; }
	/**
	 * Resolves a checked relative path under the world and requires its parent to have no linked
	 * component; the file may be missing but, if present, must be a regular file reached without
	 * links.
	 */
	private Path absentOrRegular(String relative) throws IOException { require(safeRelative(relative), "Unsafe native relative path"); Path path = world.resolve(relative).normalize(); require(path.startsWith(world) && path.getParent().toRealPath().equals(path.getParent()), "Linked/missing native parent"); if (Files.exists(path, LinkOption.NOFOLLOW_LINKS)) require(Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS) && path.toRealPath().equals(path), "Linked/nonregular native file"); return path; }

	/**
	 * Can be called more than once; the nested finally blocks make sure each lock and the channel
	 * are released even when an earlier release throws.
	 */
	@Override public void close() throws IOException {
		if (!released) {
			released = true;
			try { journalLock.close(); } finally { try { journalChannel.close(); } finally { nativeLock.close(); } }
		}
	}
}

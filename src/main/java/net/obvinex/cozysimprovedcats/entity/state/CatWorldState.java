/*
 * Keeps a persistent ledger of pets, their beds (homes), the revival tickets created when a pet
 * dies, pending collar deliveries and per-owner End cooldowns, stored as one NBT compound in the
 * overworld's data storage. A pet becomes ACTIVE through observe, moves to DEAD through
 * recordDeath or importDeath, to SPAWNING through beginRevival, and back to ACTIVE or DEAD through
 * finishRevival. While a pet is DEAD, its ticket moves through the delivery queue, the issued and
 * destroyed collar sets and the pending bed set, and a successful revival clears it from all of
 * them. Mutators report a Change code and call setDirty when they alter persisted data. If saved
 * data fails validation on load, the raw tag is kept and written back unchanged, and every
 * persisted-state mutator refuses to act; bed selections are in memory only and unaffected.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;

/**
 * The no-argument constructor, used by TYPE for a missing save, yields an empty, writable ledger.
 */
public final class CatWorldState extends SavedData {
	public enum Phase { ACTIVE, DEAD, SPAWNING }
	/**
	 * PROTECTED means the ledger is read-only, STALE_TICKET that the caller's ticket or spawning
	 * entity no longer matches the pet's record, and CONFLICT that the request clashes with
	 * current state.
	 */
	public enum Change { SUCCESS, PROTECTED, NOT_FOUND, NOT_OWNER, CONFLICT, STALE_TICKET }
	/**
	 * READY means queued but unclaimed; INVENTORY and DROPPING are claimed stages that must carry
	 * a target, as the Delivery constructor enforces.
	 */
	public enum DeliveryStage { READY, INVENTORY, DROPPING }

	public record Delivery(UUID pet, UUID ticket, DeliveryStage stage, GlobalPos location, Vec3 position,
			Optional<UUID> target) {
		static final Codec<Delivery> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				UUIDUtil.STRING_CODEC.fieldOf("pet").forGetter(Delivery::pet),
				UUIDUtil.STRING_CODEC.fieldOf("ticket").forGetter(Delivery::ticket),
				Codec.STRING.xmap(DeliveryStage::valueOf, Enum::name).fieldOf("stage").forGetter(Delivery::stage),
				GlobalPos.CODEC.fieldOf("location").forGetter(Delivery::location),
				Vec3.CODEC.fieldOf("position").forGetter(Delivery::position),
				UUIDUtil.STRING_CODEC.optionalFieldOf("target").forGetter(Delivery::target)
		).apply(instance, Delivery::new));

		/**
		 * Rejects a non-finite position, a position outside location's block, a READY delivery
		 * with a target and a claimed one without. Example: position (10.7, 64.0, -3.2) lies in
		 * block (10, 64, -4), so location must name that block.
		 */
		public Delivery {
			if (!position.isFinite() || !BlockPos.containing(position).equals(location.pos())
					|| (stage == DeliveryStage.READY) != target.isEmpty()) {
				throw new IllegalArgumentException("Invalid collar delivery reservation");
			}
		}
	}

	public record Pet(UUID id, UUID owner, Phase phase, Optional<UUID> entity, GlobalPos location,
			Optional<UUID> ticket, Optional<UUID> spawningEntity, Optional<CatSnapshot> snapshot) {
		static final Codec<Pet> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(Pet::id), UUIDUtil.STRING_CODEC.fieldOf("owner").forGetter(Pet::owner),
				Codec.STRING.xmap(Phase::valueOf, Enum::name).fieldOf("phase").forGetter(Pet::phase),
				UUIDUtil.STRING_CODEC.optionalFieldOf("entity").forGetter(Pet::entity),
				GlobalPos.CODEC.fieldOf("location").forGetter(Pet::location),
				UUIDUtil.STRING_CODEC.optionalFieldOf("ticket").forGetter(Pet::ticket),
				UUIDUtil.STRING_CODEC.optionalFieldOf("spawning_entity").forGetter(Pet::spawningEntity),
				CatSnapshot.CODEC.optionalFieldOf("snapshot").forGetter(Pet::snapshot)
		).apply(instance, Pet::new));

		public Pet {
			// ACTIVE records hold only a live entity; DEAD and SPAWNING records hold a ticket and
			// snapshot instead, and only SPAWNING has a spawning entity.
			boolean validShape = phase == Phase.ACTIVE
					? entity.isPresent() && ticket.isEmpty() && spawningEntity.isEmpty() && snapshot.isEmpty()
					: entity.isEmpty() && ticket.isPresent() && snapshot.isPresent()
							&& (phase == Phase.SPAWNING) == spawningEntity.isPresent();
			if (!validShape)
				throw new IllegalArgumentException("Inconsistent pet lifecycle record");
			snapshot.ifPresent(value -> {
				// A snapshot must carry parseable collar data, since orElseThrow fails
				// construction otherwise, and that data's owner must equal this record's owner.
				CollarData collar = CollarData.parse(value.data()).data().orElseThrow();
				if (!value.features().petId().equals(id) || !collar.owner().equals(owner))
					throw new IllegalArgumentException("Snapshot pet/owner identity mismatch");
			});
		}
	}

	public record Home(UUID id, UUID owner, GlobalPos location, Optional<UUID> pet, int radius,
			Optional<String> displayName, boolean inTransit) {
		/**
		 * Decodes names leniently: a tag that is not a string, or a string cleanName rejects,
		 * becomes empty instead of failing the whole home.
		 */
		private static final Codec<Optional<String>> NAME_CODEC = Codec.PASSTHROUGH.xmap(
				value -> value.convert(NbtOps.INSTANCE).getValue() instanceof StringTag
						? value.asString().result().flatMap(Home::cleanName) : Optional.empty(),
				value -> new Dynamic<>(NbtOps.INSTANCE, StringTag.valueOf(value.orElse(""))));
		static final Codec<Home> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(Home::id), UUIDUtil.STRING_CODEC.fieldOf("owner").forGetter(Home::owner),
				GlobalPos.CODEC.fieldOf("location").forGetter(Home::location),
				UUIDUtil.STRING_CODEC.optionalFieldOf("pet").forGetter(Home::pet),
				Codec.INT.fieldOf("radius").forGetter(Home::radius),
				NAME_CODEC.optionalFieldOf("display_name", Optional.empty()).forGetter(Home::displayName),
				Codec.BOOL.optionalFieldOf("in_transit", false).forGetter(Home::inTransit)
		).apply(instance, Home::new));

		public Home(UUID id, UUID owner, GlobalPos location, Optional<UUID> pet, int radius) {
			this(id, owner, location, pet, radius, Optional.empty(), false);
		}

		/**
		 * placeDetachedHome relies on this constructor to reset inTransit to false.
		 */
		public Home(UUID id, UUID owner, GlobalPos location, Optional<UUID> pet, int radius,
				Optional<String> displayName) {
			this(id, owner, location, pet, radius, displayName, false);
		}

		public Home {
			// A name survives only while a pet is linked, and is re-cleaned here so every
			// construction path applies the same limits.
			displayName = pet.isEmpty() ? Optional.empty() : displayName.flatMap(Home::cleanName);
			// radius() repeats this check so callers get CONFLICT instead of this exception.
			if (radius != 4 && radius != 8 && radius != 16 && radius != 32)
				throw new IllegalArgumentException("Invalid home radius");
		}

		public static Optional<String> cleanName(String name) {
			// Rejects null, blank text, more than 128 UTF-16 chars, or any ISO control character
			// such as a newline.
			if (name == null || name.isBlank() || name.length() > 128
					|| name.chars().anyMatch(Character::isISOControl))
				return Optional.empty();
			return Optional.of(name);
		}
	}

	/**
	 * Sets are stored as sorted lists and UUIDs as strings; only version 1 decodes, and each
	 * optional list or map defaults to empty.
	 */
	private record Payload(int version, List<Pet> pets, List<Home> homes, List<UUID> issuedCollars,
			List<UUID> destroyedCollars, List<UUID> pendingBeds, List<Delivery> deliveries,
			Map<UUID, Long> endCooldowns) {
		static final Codec<Payload> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.intRange(1, 1).fieldOf("version").forGetter(Payload::version), Pet.CODEC.listOf().fieldOf("pets").forGetter(Payload::pets),
				Home.CODEC.listOf().fieldOf("homes").forGetter(Payload::homes),
				UUIDUtil.STRING_CODEC.listOf().optionalFieldOf("issued_collars", List.of()).forGetter(Payload::issuedCollars),
				UUIDUtil.STRING_CODEC.listOf().optionalFieldOf("destroyed_collars", List.of()).forGetter(Payload::destroyedCollars),
				UUIDUtil.STRING_CODEC.listOf().optionalFieldOf("pending_beds", List.of()).forGetter(Payload::pendingBeds),
				Delivery.CODEC.listOf().optionalFieldOf("collar_deliveries", List.of()).forGetter(Payload::deliveries),
				Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.LONG.validate(value -> value >= 0
						? DataResult.success(value) : DataResult.error(() -> "Negative End owner cooldown")))
						.optionalFieldOf("end_slow_falling_cooldowns", Map.of()).forGetter(Payload::endCooldowns)
		).apply(instance, Payload::new));
	}

	/**
	 * Working on the raw compound lets read fall back to protection instead of failing the load,
	 * and lets write return that compound untouched.
	 */
	public static final Codec<CatWorldState> CODEC = CompoundTag.CODEC.xmap(CatWorldState::read, CatWorldState::write);
	public static final SavedDataType<CatWorldState> TYPE = new SavedDataType<>(
			Identifier.fromNamespaceAndPath("cozys-improved-cats", "pets"), CatWorldState::new, CODEC, null);

	/**
	 * Keyed by pet id, which equals each value's id.
	 */
	private final Map<UUID, Pet> pets = new HashMap<>();
	/**
	 * Keyed by home id; a pet is linked to at most one home, checked on load and kept by link.
	 */
	private final Map<UUID, Home> homes = new HashMap<>();
	/**
	 * Tickets whose collar was handed out; they leave this set only when a revival succeeds.
	 */
	private final Set<UUID> issuedCollars = new HashSet<>();
	private final Set<UUID> destroyedCollars = new HashSet<>();
	/**
	 * Destroyed tickets still awaiting bed recovery, a subset of destroyedCollars; a destroyed
	 * ticket outside this set counts as lost.
	 */
	private final Set<UUID> pendingBeds = new HashSet<>();
	/**
	 * At most one per pet, and only for DEAD pets whose ticket is neither issued nor destroyed.
	 */
	private final Map<UUID, Delivery> deliveries = new HashMap<>();
	/**
	 * Per owner, the earliest tick at which the next cooldown may be reserved.
	 */
	private final Map<UUID, Long> endCooldowns = new HashMap<>();
	// Last entries handed out, so each batch resumes after the previous one.
	private UUID deliveryRetryCursor, bedRetryCursor;

	/**
	 * Owners without an entry report 0, so any non-negative now passes the check in
	 * reserveEndCooldown.
	 */
	public long endCooldown(UUID owner) { return endCooldowns.getOrDefault(owner, 0L); }

	/**
	 * Stores now + duration and succeeds only once now has reached the stored value. Example: now
	 * 100 and duration 40 store 140; a call at 139 fails and one at 140 succeeds. The MAX_VALUE
	 * test keeps the sum from overflowing into a negative value.
	 */
	public boolean reserveEndCooldown(UUID owner, long now, int duration) {
		if (!readable() || now < 0 || duration <= 0 || now > Long.MAX_VALUE - duration
				|| now < endCooldown(owner)) {
			return false;
		}
		endCooldowns.put(owner, now + duration);
		setDirty();
		return true;
	}
	public record Selection(UUID bed, GlobalPos location, int startedTick) {}
	/**
	 * Pending bed choices per actor with their start tick; they are not in Payload, so they vanish
	 * on restart and are not blocked by protection.
	 */
	private final Map<UUID, Selection> selections = new HashMap<>();
	// Raw data kept untouched when it failed validation; while set, the state is read-only.
	private CompoundTag protectedData;

	/**
	 * Always uses the overworld's storage, so all levels share one ledger; the thread check keeps
	 * these unsynchronized maps on the server thread.
	 */
	public static CatWorldState get(ServerLevel level) {
		if (!level.getServer().isSameThread())
			throw new IllegalStateException("Pet state accessed off server thread");
		return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
	}

	public boolean readable() { return protectedData == null; }

	public void select(UUID actor, Selection selection) { this.selections.put(actor, selection); }

	public Optional<Selection> selection(UUID actor) {
		return Optional.ofNullable(selections.get(actor));
	}

	public void cancelSelection(UUID actor) { selections.remove(actor); }

	public void clearSelections() { selections.clear(); }

	/**
	 * Drops selections at least 600 ticks old. The int difference is read as unsigned, so a tick
	 * below startedTick (tick 50, started 100 gives -50, about 4.29 billion unsigned) also
	 * expires.
	 */
	public void expireSelections(int tick) {
		selections.values().removeIf(value ->
				Integer.toUnsignedLong(tick - value.startedTick()) >= 600L);
	}

	public Optional<Pet> pet(UUID id) { return Optional.ofNullable(pets.get(id)); }

	public List<Pet> spawningPets() {
		return pets.values().stream().filter(pet -> pet.phase() == Phase.SPAWNING).toList();
	}

	public boolean collarIssued(UUID ticket) { return issuedCollars.contains(ticket); }

	public boolean bedPending(UUID ticket) { return pendingBeds.contains(ticket); }

	/**
	 * beginRevival refuses tickets for which this is true.
	 */
	public boolean ticketLost(UUID ticket) {
		return destroyedCollars.contains(ticket) && !pendingBeds.contains(ticket);
	}

	public Optional<Delivery> delivery(UUID pet) { return Optional.ofNullable(deliveries.get(pet)); }

	/**
	 * Queues a READY delivery for a DEAD pet's current ticket unless its collar is issued or
	 * destroyed. A repeat call keeps the existing entry, even one already claimed, and still
	 * reports SUCCESS.
	 */
	public Change queueDelivery(UUID pet, UUID ticket, GlobalPos location, Vec3 position) {
		if (!readable()) return Change.PROTECTED;
		Pet current = pets.get(pet);
		if (current == null || current.phase() != Phase.DEAD || current.ticket().filter(ticket::equals).isEmpty()
				|| issuedCollars.contains(ticket) || destroyedCollars.contains(ticket))
			return Change.STALE_TICKET;
		if (!deliveries.containsKey(pet)) {
			deliveries.put(pet, new Delivery(pet, ticket, DeliveryStage.READY, location, position, Optional.empty()));
			setDirty();
		}
		return Change.SUCCESS;
	}

	/**
	 * Claims a READY delivery by replacing it with a claimed reservation for the same ticket; a
	 * second claim then sees a non-READY entry and gets CONFLICT, so only one caller wins.
	 */
	public Change reserveDelivery(Delivery reservation) {
		if (!readable()) return Change.PROTECTED;
		Delivery current = deliveries.get(reservation.pet());
		if (current == null || current.stage() != DeliveryStage.READY || reservation.stage() == DeliveryStage.READY
				|| !current.ticket().equals(reservation.ticket())) return Change.CONFLICT;
		deliveries.put(reservation.pet(), reservation);
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * Restores original only while the stored entry is still exactly this reservation, so a
	 * rejection after the delivery was completed, removed or re-claimed changes nothing.
	 */
	public void rejectDelivery(Delivery reservation, Delivery original) {
		if (!readable()) return;
		if (original.stage() == DeliveryStage.READY && original.pet().equals(reservation.pet())
				&& original.ticket().equals(reservation.ticket())
				&& reservation.equals(deliveries.get(reservation.pet()))) {
			deliveries.put(reservation.pet(), original);
			setDirty();
		}
	}

	/**
	 * Hands out up to limit READY deliveries in pet-id order, round-robin. Example: pets A<B<C<D,
	 * cursor B, limit 3: the first pass takes C and D, the wrap pass adds A, and the cursor
	 * becomes A. A limit of zero or less returns nothing and leaves the cursor as it was.
	 */
	public List<Delivery> nextReadyDeliveries(int limit) {
		List<Delivery> pending = deliveries.values().stream()
				.filter(value -> value.stage() == DeliveryStage.READY)
				.sorted(Comparator.comparing(Delivery::pet)).toList();
		ArrayList<Delivery> result = new ArrayList<>();
		for (Delivery value : pending) {
			if ((deliveryRetryCursor == null || value.pet().compareTo(deliveryRetryCursor) > 0)
					&& result.size() < limit) result.add(value);
		}
		for (Delivery value : pending) {
			// The wrap pass takes only entries at or before the cursor, which the first pass
			// skipped, so nothing is returned twice; the cursor needs no matching entry, since
			// comparison alone decides where to resume.
			if (result.size() < Math.min(limit, pending.size()) && deliveryRetryCursor != null
					&& value.pet().compareTo(deliveryRetryCursor) <= 0) result.add(value);
		}
		if (!result.isEmpty()) deliveryRetryCursor = result.getLast().pet();
		return List.copyOf(result);
	}

	/**
	 * SPAWNING pets are left out even when their ticket is pending a bed.
	 */
	public List<Pet> pendingBedPets() {
		return pets.values().stream().filter(pet -> pet.phase() == Phase.DEAD
				&& pet.ticket().filter(pendingBeds::contains).isPresent())
				.sorted(Comparator.comparing(Pet::id)).toList();
	}

	/**
	 * Same round-robin batching as nextReadyDeliveries, with its own cursor.
	 */
	public List<Pet> nextPendingBedPets(int limit) {
		List<Pet> pending = pendingBedPets();
		ArrayList<Pet> result = new ArrayList<>();
		for (Pet pet : pending) {
			if ((bedRetryCursor == null || pet.id().compareTo(bedRetryCursor) > 0)
					&& result.size() < limit) result.add(pet);
		}
		for (Pet pet : pending) {
			if (result.size() < Math.min(limit, pending.size()) && bedRetryCursor != null
					&& pet.id().compareTo(bedRetryCursor) <= 0) result.add(pet);
		}
		if (!result.isEmpty()) bedRetryCursor = result.getLast().id();
		return List.copyOf(result);
	}

	/**
	 * Records the destruction of a DEAD or SPAWNING pet's current collar and drops its delivery.
	 * Only the first destruction of a ticket can queue a bed, so a repeat call with attemptBed
	 * true after one with false leaves the ticket lost.
	 */
	public Change destroyCollar(UUID pet, UUID ticket, boolean attemptBed) {
		if (!readable()) return Change.PROTECTED;
		Pet current = pets.get(pet);
		if (current == null || current.phase() == Phase.ACTIVE
				|| current.ticket().filter(ticket::equals).isEmpty()) return Change.STALE_TICKET;
		if (deliveries.remove(pet) != null) setDirty();
		if (destroyedCollars.add(ticket)) {
			if (attemptBed) pendingBeds.add(ticket);
			setDirty();
		}
		return Change.SUCCESS;
	}

	public void abandonBed(UUID ticket) {
		if (!readable()) return;
		if (pendingBeds.remove(ticket)) setDirty();
	}

	public void abandonAllBeds() {
		if (!readable() || pendingBeds.isEmpty()) return;
		pendingBeds.clear();
		setDirty();
	}

	public Change markCollarIssued(UUID pet, UUID ticket) {
		if (!readable()) return Change.PROTECTED;
		Pet current = pets.get(pet);
		// orElseThrow cannot fail here, because a DEAD record always holds a ticket.
		if (current == null || current.phase() != Phase.DEAD
				|| !current.ticket().orElseThrow().equals(ticket)) return Change.STALE_TICKET;
		boolean removed = deliveries.remove(pet) != null;
		// Repeat calls still succeed but dirty the state only if the set or the delivery map
		// changed.
		if (issuedCollars.add(ticket) || removed) setDirty();
		return Change.SUCCESS;
	}

	public Optional<Home> home(UUID id) { return Optional.ofNullable(homes.get(id)); }

	/**
	 * Renames the home linked to pet; a name cleanName rejects clears the label, and an unchanged
	 * label skips saving.
	 */
	public void homeName(UUID pet, String name) {
		if (!readable()) return;
		Home home = homeFor(pet).orElse(null);
		Optional<String> label = Home.cleanName(name);
		if (home == null || home.displayName().equals(label)) return;
		homes.put(home.id(), new Home(home.id(), home.owner(), home.location(), home.pet(), home.radius(), label,
				home.inTransit()));
		setDirty();
	}

	/**
	 * A linear scan; because a pet is linked at most once, findFirst has a single candidate.
	 */
	public Optional<Home> homeFor(UUID pet) {
		return homes.values().stream().filter(home -> home.pet().filter(pet::equals).isPresent()).findFirst();
	}

	/**
	 * Creates or refreshes an ACTIVE record. An existing pet must be ACTIVE with the same owner
	 * and entity, so DEAD or SPAWNING pets return to ACTIVE only through finishRevival; the
	 * short-circuit order limits orElseThrow to ACTIVE records, which always hold an entity.
	 */
	public Change observe(UUID pet, UUID owner, UUID entity, GlobalPos location) {
		if (!readable()) return Change.PROTECTED;
		Pet current = pets.get(pet);
		if (current != null && (!current.owner().equals(owner) || current.phase() != Phase.ACTIVE
				|| !current.entity().orElseThrow().equals(entity))) return Change.CONFLICT;
		Pet next = new Pet(pet, owner, Phase.ACTIVE, Optional.of(entity), location, Optional.empty(), Optional.empty(), Optional.empty());
		// Record equality skips dirtying when nothing changed, such as a repeat observation at the
		// same place.
		if (!next.equals(current)) {
			pets.put(pet, next);
			setDirty();
		}
		return Change.SUCCESS;
	}

	/**
	 * Marks a placed home as picked up; it keeps its pet and name but stops occupying its location
	 * for activeHomeAt.
	 */
	public Change detachHome(UUID id, UUID owner, GlobalPos position) {
		if (!readable()) return Change.PROTECTED;
		Home home = homes.get(id);
		if (home == null || !home.owner().equals(owner) || !home.location().equals(position)
				|| home.inTransit()) return Change.CONFLICT;
		homes.put(id, new Home(id, owner, position, home.pet(), home.radius(), home.displayName(), true));
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * Puts an in-transit home down at destination; activeHomeAt ignores this home itself because
	 * it is still in transit.
	 */
	public Change placeDetachedHome(UUID id, UUID owner, GlobalPos destination) {
		if (!readable()) return Change.PROTECTED;
		Home home = homes.get(id);
		if (home == null || !home.owner().equals(owner) || !home.inTransit()
				|| activeHomeAt(destination)) return Change.CONFLICT;
		homes.put(id, new Home(id, owner, destination, home.pet(), home.radius(), home.displayName()));
		setDirty();
		return Change.SUCCESS;
	}

	private boolean activeHomeAt(GlobalPos location) {
		return homes.values().stream().anyMatch(home -> !home.inTransit()
				&& home.location().equals(location));
	}

	/**
	 * New homes must start unlinked, with an unused id and a location no placed home occupies.
	 */
	public Change addHome(Home home) {
		if (!readable()) return Change.PROTECTED;
		if (home.pet().isPresent()) return Change.CONFLICT;
		if (homes.containsKey(home.id()) || activeHomeAt(home.location())) return Change.CONFLICT;
		homes.put(home.id(), home);
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * Links pet to bed when actor owns both. Without reassign it fails if bed holds another pet or
	 * pet has another home; with reassign the pet's previous home is unlinked and bed's former pet
	 * is displaced. The bed's name is reset either way.
	 */
	public Change link(UUID bed, UUID pet, UUID actor, boolean reassign) {
		if (!readable()) return Change.PROTECTED;
		Home target = homes.get(bed);
		Pet subject = pets.get(pet);
		if (target == null || subject == null) return Change.NOT_FOUND;
		if (!actor.equals(target.owner()) || !actor.equals(subject.owner())) return Change.NOT_OWNER;
		Home previous = homeFor(pet).orElse(null);
		if (!reassign && (target.pet().filter(id -> !id.equals(pet)).isPresent()
				|| previous != null && !previous.id().equals(bed))) return Change.CONFLICT;
		if (previous != null && !previous.id().equals(bed)) {
			homes.put(previous.id(), new Home(previous.id(), previous.owner(), previous.location(), Optional.empty(),
					previous.radius(), Optional.empty(), previous.inTransit()));
		}
		homes.put(bed, new Home(target.id(), target.owner(), target.location(), Optional.of(pet), target.radius(),
				Optional.empty(), target.inTransit()));
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * Deletes the home whatever pet it holds, which leaves that pet unlinked.
	 */
	public Change removeHome(UUID bed, UUID actor) {
		if (!readable()) return Change.PROTECTED;
		Home current = homes.get(bed);
		if (current == null) return Change.NOT_FOUND;
		if (!current.owner().equals(actor)) return Change.NOT_OWNER;
		homes.remove(bed);
		setDirty();
		return Change.SUCCESS;
	}

	public Change radius(UUID bed, UUID actor, int radius) {
		if (!readable()) return Change.PROTECTED;
		Home current = homes.get(bed);
		if (current == null) return Change.NOT_FOUND;
		if (!current.owner().equals(actor)) return Change.NOT_OWNER;
		if (radius != 4 && radius != 8 && radius != 16 && radius != 32) return Change.CONFLICT;
		homes.put(bed, new Home(current.id(), current.owner(), current.location(), current.pet(), radius,
				current.displayName(), current.inTransit()));
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * NOT_FOUND covers both an unknown pet and a pet with no home; the unlinked home also loses
	 * its name.
	 */
	public Change unlink(UUID pet, UUID actor) {
		if (!readable()) return Change.PROTECTED;
		Pet subject = pets.get(pet);
		if (subject == null) return Change.NOT_FOUND;
		if (!subject.owner().equals(actor)) return Change.NOT_OWNER;
		Home home = homeFor(pet).orElse(null);
		if (home == null) return Change.NOT_FOUND;
		homes.put(home.id(), new Home(home.id(), home.owner(), home.location(), Optional.empty(), home.radius(),
				Optional.empty(), home.inTransit()));
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * The Pet constructor throws if the snapshot's pet id or collar owner does not match this pet.
	 */
	public Change recordDeath(UUID pet, UUID entity, UUID ticket, CatSnapshot snapshot, GlobalPos location) {
		if (!readable()) return Change.PROTECTED;
		Pet current = pets.get(pet);
		if (current == null) return Change.NOT_FOUND;
		if (current.phase() != Phase.ACTIVE || !current.entity().orElseThrow().equals(entity))
			return Change.CONFLICT;
		pets.put(pet, new Pet(pet, current.owner(), Phase.DEAD, Optional.empty(), location, Optional.of(ticket), Optional.empty(), Optional.of(snapshot)));
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * Revives at the pet's recorded location. An unknown pet passes a null destination, but the
	 * delegate returns STALE_TICKET before requireNonNull runs.
	 */
	public Change beginRevival(UUID pet, UUID ticket, UUID entity) {
		Pet current = pets.get(pet);
		return beginRevival(pet, ticket, entity, current == null ? null : current.location());
	}

	/**
	 * Adds a DEAD pet the ledger does not know, taking its owner from the snapshot's collar data;
	 * the ticket is counted as issued, so queueDelivery will refuse it.
	 */
	public Change importDeath(CatSnapshot snapshot, UUID ticket, GlobalPos location) {
		if (!readable()) return Change.PROTECTED;
		UUID pet = snapshot.features().petId();
		if (pets.containsKey(pet)) return Change.CONFLICT;
		UUID owner = CollarData.parse(snapshot.data()).data().orElseThrow().owner();
		pets.put(pet, new Pet(pet, owner, Phase.DEAD, Optional.empty(), location, Optional.of(ticket),
				Optional.empty(), Optional.of(snapshot)));
		issuedCollars.add(ticket);
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * Moves a DEAD pet whose ticket matches and is not lost to SPAWNING at destination,
	 * remembering the entity being spawned; a destroyed ticket with a pending bed may still
	 * revive.
	 */
	public Change beginRevival(UUID pet, UUID ticket, UUID entity, GlobalPos destination) {
		if (!readable()) return Change.PROTECTED;
		Pet current = pets.get(pet);
		if (current == null || current.phase() != Phase.DEAD
				|| !current.ticket().orElseThrow().equals(ticket) || ticketLost(ticket))
			return Change.STALE_TICKET;
		pets.put(pet, new Pet(pet, current.owner(), Phase.SPAWNING, Optional.empty(),
				Objects.requireNonNull(destination), current.ticket(), Optional.of(entity), current.snapshot()));
		deliveries.remove(pet);
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * Succeeds only for the ticket and entity given to beginRevival. On success the pet becomes
	 * ACTIVE at location and the ticket leaves every collar set; otherwise it returns to DEAD at
	 * the revival destination, keeping its ticket, snapshot and collar records.
	 */
	public Change finishRevival(UUID pet, UUID ticket, UUID entity, GlobalPos location, boolean spawned) {
		if (!readable()) return Change.PROTECTED;
		Pet current = pets.get(pet);
		if (current == null || current.phase() != Phase.SPAWNING
				|| !current.ticket().orElseThrow().equals(ticket)
				|| !current.spawningEntity().orElseThrow().equals(entity)) return Change.STALE_TICKET;
		pets.put(pet, spawned
				? new Pet(pet, current.owner(), Phase.ACTIVE, Optional.of(entity), location, Optional.empty(), Optional.empty(), Optional.empty())
				: new Pet(pet, current.owner(), Phase.DEAD, Optional.empty(), current.location(), current.ticket(), Optional.empty(), current.snapshot()));
		if (spawned) {
			issuedCollars.remove(ticket);
			destroyedCollars.remove(ticket);
			pendingBeds.remove(ticket);
			deliveries.remove(pet);
		}
		setDirty();
		return Change.SUCCESS;
	}

	/**
	 * Decodes and cross-checks the payload; any RuntimeException, from parsing, a record
	 * constructor or the checks below, leaves an empty read-only state holding a copy of raw.
	 */
	private static CatWorldState read(CompoundTag raw) {
		CatWorldState state = new CatWorldState();
		try {
			Payload payload = Payload.CODEC.parse(NbtOps.INSTANCE, raw).getOrThrow();
			state.endCooldowns.putAll(payload.endCooldowns());
			for (Pet pet : payload.pets()) {
				if (state.pets.putIfAbsent(pet.id(), pet) != null)
					throw new IllegalArgumentException("Duplicate pet identity");
			}
			// Tickets must be unique across all pets, since the collar sets are keyed by ticket
			// alone.
			HashSet<UUID> tickets = new HashSet<>();
			for (Pet pet : payload.pets()) {
				pet.ticket().ifPresent(ticketId -> {
					if (!tickets.add(ticketId)) throw new IllegalArgumentException("Duplicate revival ticket");
				});
			}
			// Each issued or destroyed ticket must belong to some pet and appear only once.
			for (UUID ticket : payload.issuedCollars()) {
				if (!tickets.contains(ticket) || !state.issuedCollars.add(ticket))
					throw new IllegalArgumentException("Invalid issued collar ticket");
			}
			for (UUID ticket : payload.destroyedCollars()) {
				if (!tickets.contains(ticket) || !state.destroyedCollars.add(ticket))
					throw new IllegalArgumentException("Invalid destroyed collar ticket");
			}
			// Runs after the destroyed set is filled, since every pending bed must be a destroyed
			// ticket.
			for (UUID ticket : payload.pendingBeds()) {
				if (!state.destroyedCollars.contains(ticket) || !state.pendingBeds.add(ticket))
					throw new IllegalArgumentException("Invalid pending bed ticket");
			}
			// Applies queueDelivery's rules, plus at most one delivery per pet.
			for (Delivery delivery : payload.deliveries()) {
				Pet pet = state.pets.get(delivery.pet());
				if (pet == null || pet.phase() != Phase.DEAD || pet.ticket().filter(delivery.ticket()::equals).isEmpty()
						|| state.issuedCollars.contains(delivery.ticket())
						|| state.destroyedCollars.contains(delivery.ticket())
						|| state.deliveries.putIfAbsent(delivery.pet(), delivery) != null)
					throw new IllegalArgumentException("Invalid pending collar delivery");
			}
			// Placed homes need distinct locations, but in-transit homes do not; each linked pet
			// must exist, share the home's owner and be linked only once.
			HashSet<GlobalPos> locations = new HashSet<>();
			HashSet<UUID> linked = new HashSet<>();
			for (Home home : payload.homes()) {
				if (state.homes.putIfAbsent(home.id(), home) != null
						|| !home.inTransit() && !locations.add(home.location()))
					throw new IllegalArgumentException("Duplicate home identity or position");
				home.pet().ifPresent(id -> {
					Pet linkedPet = state.pets.get(id);
					if (!linked.add(id) || linkedPet == null || !linkedPet.owner().equals(home.owner()))
						throw new IllegalArgumentException("Invalid home ownership/link");
				});
			}
		} catch (RuntimeException exception) {
			// Cooldowns and other entries loaded before the failure are cleared, so partial data
			// is never used.
			state.pets.clear(); state.homes.clear(); state.issuedCollars.clear(); state.destroyedCollars.clear();
			state.pendingBeds.clear(); state.deliveries.clear(); state.endCooldowns.clear();
			state.protectedData = raw.copy();
			CozysImprovedCats.LOGGER.error("Pet/home ledger protected without resetting data: {}", exception.getMessage());
		}
		return state;
	}

	private CompoundTag write() {
		// A protected ledger saves its original tag, so a failed load never overwrites stored
		// data.
		if (!readable()) return protectedData.copy();
		// Sorting by id makes identical state always encode to the same tag.
		Payload payload = new Payload(1, pets.values().stream().sorted(Comparator.comparing(Pet::id)).toList(),
				homes.values().stream().sorted(Comparator.comparing(Home::id)).toList(),
				issuedCollars.stream().sorted().toList(), destroyedCollars.stream().sorted().toList(),
				pendingBeds.stream().sorted().toList(),
				deliveries.values().stream().sorted(Comparator.comparing(Delivery::pet)).toList(),
				Map.copyOf(endCooldowns));
		return (CompoundTag) Payload.CODEC.encodeStart(NbtOps.INSTANCE, payload).getOrThrow();
	}
}

/*
 * Upgrades a saved terrain chunk, entity chunk or player document to the running game's
 * DataVersion through the native DataFixer, and returns a Plan holding the untouched original, the
 * upgraded copy and any problems. prepare first checks the version and validates items and
 * equipment. It then walks every entity root through visitRoots, holding the custom cat's mod-only
 * fields aside and retyping it as a vanilla cat so the vanilla fixers convert it. After the fixer
 * runs, a second walk pairs entities by UUID, checks the cat's equipment and drop chances against
 * an independent upgrade, and restores the held fields and the original type. Any RuntimeException
 * along the way becomes a single problem entry instead of propagating.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.SharedConstants;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.world.entity.DropChances;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.storage.SimpleRegionStorage;

/**
 * Runs Minecraft's DataFixer over saved documents whose entities are vanilla or Improved Cats.
 * Mod-only cat fields are held aside during the upgrade and restored onto the upgraded record.
 */
final class RestorationDataFixes {
	/** Oldest native DataVersion accepted for upgrading. */
	static final int MIN_VERSION = 3120;
	/** The only non-vanilla entity type allowed into the DataFixer. */
	private static final String IMPROVED_CAT = "cozys-improved-cats:improved_cat";
	/**
	 * Fields the vanilla fixers must not see on the custom cat: they are stripped before the
	 * upgrade and copied back afterwards, and finding one on the fixed output is an error.
	 */
	private static final List<String> MOD_ONLY_FIELDS = List.of(
		"OwnerUuid", "OwnerDisplayName", "Gender", "CatClass", "Stats", "MaxHealth",
		"Deaths", "Variant", "AbilityCount", "AffinityXp", "BondXp", "FavoriteFood",
		"FavoriteFoodDiscovered", "CozyCatsDataVersion", "CozyCatsFeatures",
		"CozyCatsRevivalTicket", "CozyCatsAge", "CozyCatsAgeLocked", "CozyCatsSoundVariant",
		"CozyCatsNameComponent", "CozyCatsNameVisible", "CozyCatsFetch"
	);

	/**
	 * Selects both the DataFixTypes used for the upgrade and which entity roots visitRoots walks;
	 * TERRAIN_CHUNK also needs a Context.
	 */
	enum Kind {
		ENTITY_CHUNK(DataFixTypes.ENTITY_CHUNK),
		TERRAIN_CHUNK(DataFixTypes.CHUNK),
		PLAYER(DataFixTypes.PLAYER);

		private final DataFixTypes type;

		Kind(DataFixTypes type) {
			this.type = type;
		}
	}

	/**
	 * Dimension and generator type that the native terrain fixers read from the injected __context
	 * tag; neither may be null, though generator may be an empty Optional.
	 */
	record Context(ResourceKey<Level> dimension, Optional<Identifier> generator) {
		Context {
			Objects.requireNonNull(dimension);
			Objects.requireNonNull(generator);
		}

		/**
		 * Reads the live level's dimension and its chunk generator's DataFixer type name.
		 */
		static Context of(ServerLevel level) {
			return new Context(level.dimension(),
				level.getChunkSource().getGenerator().getTypeNameForDataFixer());
		}
	}

	/**
	 * Result of prepare. Both tags are copied on construction and on every read, so callers cannot
	 * mutate the stored snapshots; an already current or failed run holds the same content in
	 * original and upgraded.
	 */
	record Plan(CompoundTag original, CompoundTag upgraded, Map<String, String> problems) {
		Plan {
			original = original.copy();
			upgraded = upgraded.copy();
			problems = Map.copyOf(problems);
		}

		public CompoundTag original() {
			return original.copy();
		}

		public CompoundTag upgraded() {
			return upgraded.copy();
		}

		/**
		 * A plan is usable only when no problem was recorded.
		 */
		boolean ready() {
			return problems.isEmpty();
		}

		/**
		 * False for failed plans, where both tags match, and false for documents that were already
		 * at the current version.
		 */
		boolean changed() {
			return ready() && !original.equals(upgraded);
		}
	}

	/** Temporary removal is a non-persisted execution-local implementation detail only. */
	private record Escrow(String type, CompoundTag custom, CompoundTag equipment) {
		/**
		 * Per-entity state keyed by UUID inside prepare: the type before retyping, the stripped
		 * mod-only fields, and a copy of the legacy equipment and drop-chance lists used later for
		 * comparison.
		 */
		Escrow {
			custom = custom.copy();
			equipment = equipment.copy();
		}
	}

	private RestorationDataFixes() {
	}

	/**
	 * For kinds that need no level context; a TERRAIN_CHUNK document passed here ends with a
	 * problem entry, because the context check below throws.
	 */
	static Plan prepare(CompoundTag original, Kind kind) {
		return prepare(original, kind, Optional.empty());
	}

	static Plan prepare(CompoundTag original, Kind kind, Context context) {
		return prepare(original, kind, Optional.of(context));
	}

	/**
	 * Runs the validate, hold aside, upgrade and verify sequence; each rejection is an
	 * IllegalArgumentException caught at the end and turned into a Plan with one problem whose
	 * upgraded tag equals the original.
	 */
	private static Plan prepare(CompoundTag original, Kind kind, Optional<Context> context) {
		// Target version is the running game's data version; the output is stamped with it.
		int current = SharedConstants.getCurrentVersion().dataVersion().version();
		Map<String, String> problems = new HashMap<>();
		try {
			// Only an IntTag counts; a DataVersion stored as any other numeric tag type is
			// rejected rather than coerced.
			if (!(original.get("DataVersion") instanceof IntTag version)) {
				throw new IllegalArgumentException(
					"Missing or wrong-type native DataVersion; cannot authorize a schema guess");
			}
			// Example: with MIN_VERSION 3120, a document at 3119 or one newer than the running
			// game is refused; one equal to current returns just below.
			if (version.value() < MIN_VERSION || version.value() > current) {
				throw new IllegalArgumentException("Unsupported native DataVersion " + version.value()
					+ " (reviewed floor " + MIN_VERSION + ", current " + current + ")");
			}
			// Already current: returns a ready plan whose changed() is false, without inspecting
			// entities.
			if (version.value() == current) {
				return new Plan(original, original, Map.of());
			}
			// Native DFU owns terrain context; rejecting foreign DFU context is safer than a mixed overwrite.
			if (original.contains("__context")) {
				throw new IllegalArgumentException(
					"Foreign saved __context cannot be overwritten or silently stripped");
			}
			if (kind == Kind.TERRAIN_CHUNK && context.isEmpty()) {
				throw new IllegalArgumentException(
					"Old terrain native DFU requires its actual dimension/generator context");
			}

			// All stripping and retyping happens on this copy so original stays intact for the
			// Plan.
			CompoundTag input = original.copy();
			Map<UUID, Escrow> escrow = new HashMap<>();
			// Collects the visited root tags after their mod-only fields and id have been
			// rewritten.
			Set<CompoundTag> roots = new HashSet<>();
			// Item validation runs before any stripping, so it sees the document as saved, custom
			// cat fields included.
			validateNativeItems(input, kind, version.value());
			visitRoots(input, kind, (entity, path) -> {
				// The saved UUID pairs each entity before and after the upgrade, so it must be
				// present and unique across the whole document, passengers included.
				UUID id = identity(entity, path);
				if (escrow.containsKey(id)) {
					throw new IllegalArgumentException(
						"Duplicate native entity UUID before DFU at " + path);
				}
				String type = entity.getString("id").orElseThrow(
					() -> new IllegalArgumentException("Missing entity type at " + path));
				// Only the minecraft namespace and the custom cat are let through; any other type
				// would be upgraded with no knowledge of its schema.
				if (!type.equals(IMPROVED_CAT) && !type.startsWith("minecraft:")) {
					throw new IllegalArgumentException(
						"Old foreign entity schema requires an explicit native DFU adapter at " + path + ": " + type);
				}
				// Stays empty for vanilla entities; for the cat it receives each present mod-only
				// field, which is then removed from the entity so the vanilla fixers neither see
				// nor alter it.
				CompoundTag custom = new CompoundTag();
				if (type.equals(IMPROVED_CAT)) {
					for (String field : MOD_ONLY_FIELDS) {
						if (entity.contains(field)) {
							custom.put(field, entity.get(field).copy());
							entity.remove(field);
						}
					}
					// Temporarily retyped as a vanilla cat so the native cat fixers apply.
					entity.putString("id", "minecraft:cat");
				}
				// Legacy equipment and drop-chance lists are copied for every entity but compared
				// after the upgrade only for the cat.
				CompoundTag equipment = new CompoundTag();
				for (String field : List.of("ArmorItems", "HandItems", "ArmorDropChances", "HandDropChances")) {
					if (entity.contains(field)) {
						equipment.put(field, entity.get(field).copy());
					}
				}
				// Stores the type before retyping, so the second pass can tell the custom cat from
				// a real vanilla cat.
				escrow.put(id, new Escrow(type, custom, equipment));
				roots.add(entity);
			});
			// Runs after retyping, so any compound still carrying the custom cat id lies outside
			// the visited roots.
			rejectUnknownModEntityStorage(input, roots);
			if (kind == Kind.TERRAIN_CHUNK) {
				Context selected = context.orElseThrow();
				// Terrain fixers read dimension and generator from an injected __context tag,
				// which is removed from the output before it is returned.
				SimpleRegionStorage.injectDatafixingContext(input,
					ChunkMap.getChunkDataFixContextTag(selected.dimension(), selected.generator()));
			}

			// Upgrades from the saved version to the current one using the DataFixTypes bound to
			// the kind.
			CompoundTag output = kind.type
				.updateToCurrentVersion(DataFixers.getDataFixer(), input, version.value());
			if (output == null) {
				throw new IllegalArgumentException("Native DataFixer returned no document");
			}
			// Tracks UUIDs found after the upgrade; each must match a held entry and appear once.
			Set<UUID> seen = new HashSet<>();
			visitRoots(output, kind, (entity, path) -> {
				UUID id = identity(entity, path);
				Escrow stored = escrow.get(id);
				if (stored == null || !seen.add(id)) {
					throw new IllegalArgumentException(
						"Native DFU changed, added or duplicated entity identity at " + path);
				}
				// An empty string when id is absent, which then fails the type checks below.
				String fixedType = entity.getStringOr("id", "");
				if (stored.type().equals(IMPROVED_CAT)) {
					if (!fixedType.equals("minecraft:cat")) {
						throw new IllegalArgumentException(
							"Native DFU changed the temporary feline type at " + path);
					}
					// Compares legacy equipment against an independent upgrade and removes the
					// leftover legacy lists, so they do not trip the obsolete-field check below.
					normalizeVerifiedEquipmentRemainders(stored.equipment(), entity, version.value());
					// These are pre-upgrade field names; if any survives, the cat fixers did not
					// fully convert the record.
					for (String field : List.of("Attributes", "ArmorItems", "HandItems",
						"ArmorDropChances", "HandDropChances", "CatType", "OwnerUUID",
						"UUIDMost", "UUIDLeast")) {
						if (entity.contains(field)) {
							throw new IllegalArgumentException(
								"Native feline DFU left obsolete schema field " + field + " at " + path);
						}
					}
					// Restores the held fields; fields absent before the upgrade stay absent.
					for (String field : MOD_ONLY_FIELDS) {
						if (entity.contains(field)) {
							throw new IllegalArgumentException(
								"Native DFU generated unexpected custom pet field " + field);
						}
						if (stored.custom().contains(field)) {
							entity.put(field, stored.custom().get(field).copy());
						}
					}
					// The custom id goes back last, after every check on this entity has passed.
					entity.putString("id", IMPROVED_CAT);
				} else if (stored.type().startsWith("minecraft:") || fixedType.equals(stored.type())) {
					// Vanilla entities are accepted as upgraded by the native fixers.
				} else {
					throw new IllegalArgumentException(
						"Foreign entity type changed without a reviewed adapter at " + path);
				}
			});
			// seen is a subset of the held UUIDs by the checks above, so a smaller size means an
			// entity or passenger vanished.
			if (seen.size() != escrow.size()) {
				throw new IllegalArgumentException("Native DFU lost saved entity records/passengers");
			}
			// Drops the injected context so it is not saved; the earlier check ensured the input
			// carried none of its own.
			if (kind == Kind.TERRAIN_CHUNK) {
				output.remove("__context");
			}
			// Overwrites any version the fixer wrote with the running version.
			output.putInt("DataVersion", current);
			return new Plan(original, output, Map.of());
		} catch (RuntimeException exception) {
			// The key names the kind, for example native-dfu/terrain_chunk; a null exception
			// message is replaced by the exception's simple class name.
			problems.put("native-dfu/" + kind.name().toLowerCase(Locale.ROOT),
				exception.getMessage() == null
					? exception.getClass().getSimpleName() : exception.getMessage());
			return new Plan(original, original, problems);
		}
	}

	/**
	 * Requires the int-array UUID of exactly four ints, so an entity with only UUIDMost/UUIDLeast
	 * fails here, then decodes it with the UUID codec.
	 */
	private static UUID identity(CompoundTag entity, String path) {
		if (!(entity.get("UUID") instanceof IntArrayTag uuid) || uuid.size() != 4) {
			throw new IllegalArgumentException("Missing/malformed native UUID at " + path);
		}
		return entity.read("UUID", UUIDUtil.CODEC).orElseThrow(
			() -> new IllegalArgumentException("Unreadable native UUID at " + path));
	}

	/**
	 * Checks the cat's upgraded equipment by putting the legacy stacks into a synthetic player
	 * Inventory, upgrading that separately, and requiring each result to equal the entity's new
	 * equipment entry; then clears empty slots and the legacy lists.
	 */
	private static void normalizeVerifiedEquipmentRemainders(CompoundTag source, CompoundTag output,
			int version) {
		// List index is the proof slot: armor entries feet to head take 0 to 3, and hand entries
		// mainhand and offhand take 4 and 5.
		List<String> slots = List.of("feet", "legs", "chest", "head", "mainhand", "offhand");
		CompoundTag synthetic = new CompoundTag();
		// Uses the entity document's saved version so the proof follows the same upgrade path.
		synthetic.putInt("DataVersion", version);
		ListTag inventory = new ListTag();
		Map<Integer, CompoundTag> expected = new HashMap<>();
		Set<Integer> empty = new HashSet<>();
		for (String field : List.of("ArmorItems", "HandItems")) {
			if (!source.contains(field)) {
				if (output.contains(field)) {
					throw new IllegalArgumentException("Unexpected generated obsolete feline equipment " + field);
				}
				continue;
			}
			ListTag old = source.getList(field).orElseThrow(() -> new IllegalArgumentException(
				"Unexpected generated obsolete feline equipment " + field));
			// Example: HandItems index 1 gets slot 4 + 1 = 5, which maps to offhand.
			int offset = field.equals("ArmorItems") ? 0 : 4;
			int size = field.equals("ArmorItems") ? 4 : 2;
			if (old.size() != size) {
				throw new IllegalArgumentException("Malformed original feline equipment array " + field);
			}
			for (int index = 0; index < size; index++) {
				CompoundTag raw = old.getCompound(index).orElseThrow(
					() -> new IllegalArgumentException("Malformed original feline equipment entry"));
				int slot = offset + index;
				// Empty compounds and zero-count air are remembered as empty and kept out of the
				// proof, since no upgraded stack is expected for them.
				if (raw.isEmpty() || exactLegacyEmptyAir(raw)) {
					empty.add(slot);
					continue;
				}
				CompoundTag stack = raw.copy();
				// The Slot tag lets each converted stack be matched back to its source after the
				// player fixer runs.
				stack.putByte("Slot", (byte) slot);
				inventory.add(stack);
				expected.put(slot, raw.copy());
			}
		}
		synthetic.put("Inventory", inventory);
		CompoundTag fixed = DataFixTypes.PLAYER.updateToCurrentVersion(
			DataFixers.getDataFixer(), synthetic, version);
		Map<Integer, CompoundTag> converted = new HashMap<>();
		// A missing Inventory yields an empty list, after which every populated source counts as
		// lost below.
		for (Tag value : fixed.getListOrEmpty("Inventory")) {
			if (!(value instanceof CompoundTag stack)) {
				throw new IllegalArgumentException("Native equipment proof produced malformed inventory record");
			}
			// Each converted Slot must be one that was populated and must appear at most once.
			int slot = exactSlot(stack);
			if (!expected.containsKey(slot) || converted.containsKey(slot)) {
				throw new IllegalArgumentException("Native equipment proof changed/duplicated a source slot");
			}
			CompoundTag item = stack.copy();
			item.remove("Slot");
			converted.put(slot, item);
		}
		if (converted.size() != expected.size()) {
			throw new IllegalArgumentException("Native equipment proof lost a populated source stack");
		}
		// Edits a copy that is written back to the entity only after every check has passed.
		CompoundTag equipment = output.getCompound("equipment").orElseGet(CompoundTag::new).copy();
		for (Map.Entry<Integer, CompoundTag> entry : converted.entrySet()) {
			String slot = slots.get(entry.getKey());
			// equals against a missing slot entry is false, so an absent upgraded slot fails as a
			// difference.
			if (!entry.getValue().equals(equipment.get(slot))) {
				throw new IllegalArgumentException(
					"Native feline equipment differs from independently upgraded original " + slot);
			}
		}
		// A slot that was empty may afterwards be absent, an empty compound or current zero-count
		// air; any of these is removed, and anything else is rejected.
		for (int slot : empty) {
			String key = slots.get(slot);
			Tag present = equipment.get(key);
			// && binds tighter than ||: fail when the entry is not a compound, or is a non-empty
			// compound that is not current empty air.
			if (present != null && (!(present instanceof CompoundTag item) || !item.isEmpty()
				&& !exactCurrentEmptyAir(item))) {
				throw new IllegalArgumentException(
					"Originally empty feline slot gained a populated/opaque item " + key);
			}
			equipment.remove(key);
		}
		// No equipment key is kept when every slot ended up empty.
		if (equipment.isEmpty()) {
			output.remove("equipment");
		} else {
			output.put("equipment", equipment);
		}
		for (String field : List.of("ArmorItems", "HandItems")) {
			if (output.contains(field)) {
				output.remove(field);
			}
		}
		// Drop chances are checked after equipment, against the upgraded drop_chances map.
		normalizeDropChanceRemainder(source, output, "ArmorDropChances",
			List.of("feet", "legs", "chest", "head"));
		normalizeDropChanceRemainder(source, output, "HandDropChances",
			List.of("mainhand", "offhand"));
	}

	/** Exact legacy empty-air stack, treated as no equipment. */
	private static boolean exactLegacyEmptyAir(CompoundTag item) {
		// Matches only the exact keys id and Count, with id air and a byte or int count of zero;
		// any extra key makes it a real stack.
		return item.keySet().equals(Set.of("id", "Count"))
			&& item.getStringOr("id", "").equals("minecraft:air")
			&& (item.get("Count") instanceof ByteTag byteCount && byteCount.value() == 0
			|| item.get("Count") instanceof IntTag intCount && intCount.value() == 0);
	}

	/**
	 * The current form uses lowercase count and requires an IntTag of zero.
	 */
	private static boolean exactCurrentEmptyAir(CompoundTag item) {
		return item.keySet().equals(Set.of("id", "count"))
			&& item.getStringOr("id", "").equals("minecraft:air")
			&& item.get("count") instanceof IntTag value && value.value() == 0;
	}

	/**
	 * Byte slots are read unsigned, so a stored byte of -1 reads as 255.
	 */
	private static int exactSlot(CompoundTag item) {
		if (item.get("Slot") instanceof ByteTag value) {
			return Byte.toUnsignedInt(value.value());
		}
		if (item.get("Slot") instanceof IntTag intValue) {
			return intValue.value();
		}
		throw new IllegalArgumentException("Native DFU changed the proof inventory slot type");
	}

	/**
	 * Compares each legacy drop chance with what the upgraded drop_chances map gives for the same
	 * slot, then removes the legacy list.
	 */
	private static void normalizeDropChanceRemainder(CompoundTag source, CompoundTag output,
			String field, List<String> slots) {
		if (!source.contains(field)) {
			if (output.contains(field)) {
				throw new IllegalArgumentException("Unexpected obsolete drop-chance field");
			}
			return;
		}
		ListTag values = source.getList(field).orElseThrow(
			() -> new IllegalArgumentException("Unexpected obsolete drop-chance field"));
		if (values.size() != slots.size()) {
			throw new IllegalArgumentException("Malformed native drop-chance array");
		}
		// With no drop_chances key the defaults are used, so a legacy value equal to the default
		// passes; a parse failure throws and ends in a problem entry.
		DropChances nativeDrop = output.contains("drop_chances")
			? DropChances.CODEC.parse(NbtOps.INSTANCE,
				output.get("drop_chances")).getOrThrow() : DropChances.DEFAULT;
		for (int index = 0; index < slots.size(); index++) {
			if (!(values.get(index) instanceof NumericTag number)
				|| !Float.isFinite(number.floatValue()) || number.floatValue() < 0f) {
				throw new IllegalArgumentException("Malformed/non-finite original equipment drop chance");
			}
			float probability = number.floatValue();
			String slot = slots.get(index);
			float observed = nativeDrop.byEquipment(EquipmentSlot.byName(slot));
			// Exact comparison with no tolerance, so any rounding by the fixer fails.
			if (Float.compare(observed, probability) != 0) {
				throw new IllegalArgumentException(
					"Native DFU lost equipment drop chance for " + slot);
			}
		}
		output.remove(field);
	}

	/**
	 * Structural checks before the upgrade on every item container the fixer will touch, with one
	 * ItemBudget shared across the whole document.
	 */
	private static void validateNativeItems(CompoundTag document, Kind kind, int version) {
		ItemBudget budget = new ItemBudget();
		if (kind == Kind.PLAYER) {
			// Player inventory slots must fall in 0 to 255 and ender chest slots in 0 to 26, each
			// unique within its list.
			validateItemList(document, "Inventory", true, 256, version, budget, 0);
			validateItemList(document, "EnderItems", true, 27, version, budget, 0);
		}
		if (kind == Kind.TERRAIN_CHUNK) {
			// Older terrain chunks nest their data under Level; otherwise the top level is used.
			CompoundTag terrain = document.get("Level") instanceof CompoundTag legacy ? legacy : document;
			for (String field : List.of("block_entities", "TileEntities")) {
				if (terrain.contains(field)) {
					ListTag blocks = terrain.getList(field).orElseThrow(
						() -> new IllegalArgumentException("Wrong-type native block-entity storage"));
					for (Tag value : blocks) {
						if (!(value instanceof CompoundTag block)) {
							throw new IllegalArgumentException("Wrong-type native block entity");
						}
						String type = block.getStringOr("id", "");
						// A block entity with no id gives an empty string and is refused here too.
						if (!type.startsWith("minecraft:")) {
							throw new IllegalArgumentException(
								"Old foreign block-entity schema requires an explicit DFU adapter: " + type);
						}
						validateItemList(block, "Items", true, 256, version, budget, 0);
						for (String item : List.of("RecordItem", "Book", "item")) {
							if (block.contains(item)) {
								validateItem(block.get(item), version, budget, 0);
							}
						}
					}
				}
			}
		}
		visitRoots(document, kind, (entity, path) -> {
			// Each legacy equipment or drop-chance list, if present, must be a list of exactly
			// four armor or two hand entries.
			for (Map.Entry<String, Integer> entry : Map.of(
				"ArmorItems", 4, "HandItems", 2,
				"ArmorDropChances", 4, "HandDropChances", 2
			).entrySet()) {
				if (entity.contains(entry.getKey())) {
					Tag raw = entity.get(entry.getKey());
					if (!(raw instanceof ListTag list) || list.size() != entry.getValue()) {
						throw new IllegalArgumentException(
							"Malformed native equipment/drop-chance cardinality before DFU: "
								+ entry.getKey());
					}
				}
			}
			for (String field : List.of("ArmorDropChances", "HandDropChances")) {
				if (entity.contains(field)) {
					if (entity.getListOrEmpty(field).stream().anyMatch(
						drop -> !(drop instanceof FloatTag number)
							|| !Float.isFinite(number.value()) || number.value() < 0f)) {
						throw new IllegalArgumentException(
							"Native drop chance must be finite nonnegative FloatTag before DFU");
					}
				}
			}
			// Unslotted, since these lists hold stacks by position rather than by a Slot tag.
			for (String field : List.of("HandItems", "ArmorItems", "Inventory")) {
				validateItemList(entity, field, false, 256, version, budget, 0);
			}
			validateItemList(entity, "Items", true, 256, version, budget, 0);
			for (String field : List.of("Item", "BodyArmorItem", "ArmorItem", "SaddleItem", "DecorItem")) {
				if (entity.contains(field)) {
					validateItem(entity.get(field), version, budget, 0);
				}
			}
			if (entity.contains("equipment")) {
				validateEquipment(entity.get("equipment"), version, budget);
			}
		});
		if (kind == Kind.PLAYER && document.contains("equipment")) {
			validateEquipment(document.get("equipment"), version, budget);
		}
	}

	/**
	 * Counter shared by all item validation in one document: nesting deeper than 32 or more than
	 * 4096 visited items throws.
	 */
	private static final class ItemBudget {
		int nodes;

		void visit(int depth) {
			// Example: the 4097th visited item throws whatever its depth, because the count grows
			// before the comparison.
			if (depth > 32 || ++nodes > 4_096) {
				throw new IllegalArgumentException("Nested native item DFU budget exceeded");
			}
		}
	}

	private static void validateEquipment(Tag value, int version, ItemBudget budget) {
		if (!(value instanceof CompoundTag equipment)) {
			throw new IllegalArgumentException("Wrong-type native equipment map");
		}
		for (Tag stack : equipment.values()) {
			validateItem(stack, version, budget, 0);
		}
	}

	/**
	 * Validates every stack in an optional list; when slotted, each entry needs a byte or int Slot
	 * in 0 to capacity - 1 that no other entry uses.
	 */
	private static void validateItemList(CompoundTag parent, String field, boolean slotted, int capacity,
			int version, ItemBudget budget, int depth) {
		if (!parent.contains(field)) {
			return;
		}
		ListTag items = parent.getList(field).orElseThrow(
			() -> new IllegalArgumentException("Wrong-type native item list " + field));
		Set<Integer> seen = new HashSet<>();
		for (Tag value : items) {
			if (!(value instanceof CompoundTag item)) {
				throw new IllegalArgumentException("Wrong-type native item in " + field);
			}
			if (slotted) {
				int slot;
				if (item.get("Slot") instanceof ByteTag number) {
					slot = Byte.toUnsignedInt(number.value());
				} else if (item.get("Slot") instanceof IntTag intNumber) {
					slot = intNumber.value();
				} else {
					throw new IllegalArgumentException(
						"Native item Slot must be an exact byte/integer before DFU");
				}
				// Example: with capacity 27, slots 0 to 26 pass, 27 fails, and a second item at
				// slot 3 is a duplicate.
				if (slot < 0 || slot >= capacity || !seen.add(slot)) {
					throw new IllegalArgumentException("Invalid/duplicate native item Slot before DFU");
				}
			}
			validateItem(item, version, budget, depth);
		}
	}

	/**
	 * Checks one stack and recurses into nested stacks, both legacy tag contents and current
	 * container or bundle components, each level adding one to depth.
	 */
	private static void validateItem(Tag raw, int version, ItemBudget budget, int depth) {
		budget.visit(depth);
		if (!(raw instanceof CompoundTag item)) {
			throw new IllegalArgumentException("Wrong-type native item before DFU");
		}
		// An empty compound is an empty stack and needs no further checks.
		if (item.isEmpty()) {
			return;
		}
		String id = item.getString("id").orElseThrow(
			() -> new IllegalArgumentException("Wrong-type native item id before DFU"));
		if (Identifier.tryParse(id) == null) {
			throw new IllegalArgumentException("Invalid native item identifier before DFU");
		}
		if (item.contains("Count") && item.contains("count")) {
			throw new IllegalArgumentException("Conflicting legacy/native item counts before DFU");
		}
		if (item.contains("Count")) {
			int count;
			if (item.get("Count") instanceof ByteTag number) {
				count = number.value();
			} else if (item.get("Count") instanceof IntTag intNumber) {
				count = intNumber.value();
			} else {
				throw new IllegalArgumentException("Legacy Count must be an exact byte/integer before DFU");
			}
			// Legacy counts must be 1 to 127, or 0 only for air; a byte holds at most 127, so
			// larger byte values read as negative and are rejected.
			if (count < 0 || count == 0 && !id.equals("minecraft:air") || count > 127) {
				throw new IllegalArgumentException("Invalid legacy item Count before DFU");
			}
		} else if (item.contains("count")) {
			if (!(item.get("count") instanceof IntTag number) || number.value() <= 0) {
				throw new IllegalArgumentException("Native count must be a positive exact integer before DFU");
			}
		} else if (version < 3818) {
			throw new IllegalArgumentException("Missing native legacy Count cannot be guessed by DFU");
		}
		if (item.contains("tag")) {
			CompoundTag tag = item.getCompound("tag").orElseThrow(
				() -> new IllegalArgumentException("Wrong-type legacy item tag"));
			if (tag.contains("BlockEntityTag")) {
				CompoundTag block = tag.getCompound("BlockEntityTag").orElseThrow(
					() -> new IllegalArgumentException("Wrong-type legacy block storage"));
				// Shulker box contents are capped at 27 slots, other block-entity item storage at
				// 256.
				validateItemList(block, "Items", true,
					id.startsWith("minecraft:") && id.endsWith("shulker_box") ? 27 : 256,
					version, budget, depth + 1);
			}
			if (id.equals("minecraft:bundle")) {
				validateItemList(tag, "Items", false, 256, version, budget, depth + 1);
			}
		}
		if (item.contains("components")) {
			CompoundTag components = item.getCompound("components").orElseThrow(
				() -> new IllegalArgumentException("Wrong-type native item components before DFU"));
			if (components.contains("minecraft:container")) {
				ListTag contents = components.getList("minecraft:container").orElseThrow(
					() -> new IllegalArgumentException("Wrong-type native container before DFU"));
				Set<Integer> seen = new HashSet<>();
				for (Tag value : contents) {
					// Current container entries need an int slot from 0 to 255, unique within the
					// container, and their item is validated recursively.
					if (!(value instanceof CompoundTag entry)
						|| !(entry.get("slot") instanceof IntTag slot)
						|| slot.value() < 0 || slot.value() > 255 || !seen.add(slot.value())) {
						throw new IllegalArgumentException(
							"Malformed native nested container slot before DFU");
					}
					validateItem(entry.get("item"), version, budget, depth + 1);
				}
			}
			if (components.contains("minecraft:bundle_contents")) {
				ListTag contents = components.getList("minecraft:bundle_contents").orElseThrow(
					() -> new IllegalArgumentException("Wrong-type native bundle before DFU"));
				for (Tag stack : contents) {
					validateItem(stack, version, budget, depth + 1);
				}
			}
		}
	}

	// Visits every saved entity root of the document kind, including passengers.
	private static void visitRoots(CompoundTag document, Kind kind, BiConsumer<CompoundTag, String> visitor) {
		// A single-element array lets the entity counter be shared and updated across recursive
		// calls.
		int[] count = {0};
		switch (kind) {
			// Entity chunks keep their entities under a top-level Entities list.
			case ENTITY_CHUNK -> visitList(document, "Entities", "", visitor, 0, count);
			case TERRAIN_CHUNK -> {
				// Terrain chunks may hold entities in any of these three places depending on
				// format, and every one present is visited.
				visitList(document, "Entities", "", visitor, 0, count);
				visitList(document, "entities", "", visitor, 0, count);
				if (document.get("Level") instanceof CompoundTag legacy) {
					visitList(legacy, "Entities", "/Level", visitor, 0, count);
				}
			}
			case PLAYER -> {
				// For players, the riding vehicle and both shoulder slots are the roots; an empty
				// shoulder compound is skipped.
				if (document.get("RootVehicle") instanceof CompoundTag vehicle && vehicle.contains("Entity")) {
					visitEntity(vehicle.getCompound("Entity").orElseThrow(
						() -> new IllegalArgumentException("Wrong-type root vehicle entity")),
						"/RootVehicle/Entity", visitor, 0, count);
				}
				for (String field : List.of("ShoulderEntityLeft", "ShoulderEntityRight")) {
					if (document.contains(field)) {
						CompoundTag entity = document.getCompound(field).orElseThrow(
							() -> new IllegalArgumentException("Wrong-type shoulder entity"));
						if (!entity.isEmpty()) {
							visitEntity(entity, "/" + field, visitor, 0, count);
						}
					}
				}
			}
		}
	}

	/**
	 * Calls the visitor on the entity before walking its passengers, so a parent is always handled
	 * before its riders; depth counts passenger nesting and count totals the entities.
	 */
	private static void visitEntity(CompoundTag entity, String path, BiConsumer<CompoundTag, String> visitor,
			int depth, int[] count) {
		// More than 64 passenger levels or more than 16384 entities in one document throws.
		if (depth > 64 || ++count[0] > 16_384) {
			throw new IllegalArgumentException("Native entity/passenger DFU budget exceeded");
		}
		visitor.accept(entity, path);
		visitList(entity, "Passengers", path, visitor, depth + 1, count);
	}

	/**
	 * Builds paths such as /Level/Entities/0/Passengers/1 for error messages; a missing field is
	 * skipped and a wrong-type one throws.
	 */
	private static void visitList(CompoundTag parent, String field, String path,
			BiConsumer<CompoundTag, String> visitor, int depth, int[] count) {
		if (!parent.contains(field)) {
			return;
		}
		ListTag list = parent.getList(field).orElseThrow(
			() -> new IllegalArgumentException("Wrong-type entity list at " + path + "/" + field));
		for (int index = 0; index < list.size(); index++) {
			if (!(list.get(index) instanceof CompoundTag entity)) {
				throw new IllegalArgumentException(
					"Wrong-type saved entity at " + path + "/" + field + "/" + index);
			}
			visitEntity(entity, path + "/" + field + "/" + index, visitor, depth, count);
		}
	}

	/** Rejects Improved Cats stored anywhere other than the visited entity roots. */
	private static void rejectUnknownModEntityStorage(CompoundTag document, Set<CompoundTag> knownRoots) {
		record Node(Tag value, int depth) {}
		ArrayDeque<Node> pending = new ArrayDeque<>();
		// Walks every tag with an explicit stack rather than recursion, limited to depth 128 and
		// 200000 nodes.
		pending.push(new Node(document, 0));
		int nodes = 0;
		while (!pending.isEmpty()) {
			Node node = pending.pop();
			if (node.depth() > 128 || ++nodes > 200_000) {
				throw new IllegalArgumentException("Saved native document exceeds bounded DFU inspection limits");
			}
			if (node.value() instanceof CompoundTag compound) {
				// Any compound carrying the custom cat id that is not among the collected roots,
				// for example one nested inside an item, stops the upgrade.
				if (IMPROVED_CAT.equals(compound.getStringOr("id", ""))
					&& !knownRoots.contains(compound)) {
					throw new IllegalArgumentException(
						"Improved Cat stored outside reviewed native entity roots; explicit adapter required");
				}
				for (Tag value : compound.values()) {
					pending.push(new Node(value, node.depth() + 1));
				}
			} else if (node.value() instanceof ListTag list) {
				for (Tag value : list) {
					pending.push(new Node(value, node.depth() + 1));
				}
			}
		}
	}

}

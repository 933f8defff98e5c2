/*
 * Copies a saved entity chunk and rewrites each improved-cat entry in its Entities list and nested
 * Passengers lists. Each cat's DataVersion must match the chunk's integer DataVersion, or is
 * copied from it if absent. The cat then goes through the name step and the snapshot normalizer
 * before taking back its list slot.
 */
package net.obvinex.cozysimprovedcats.restoration;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;

/** Normalizes own pet entities, including passengers, in a copy of a saved entity chunk. */
public final class NativePetChunkMigration {
	private NativePetChunkMigration() {}

	public static CompoundTag normalize(CompoundTag source) {
		CompoundTag copy = source.m_6426_();
		// 10 is the compound tag type
		upgrade(copy.m_128437_("Entities", 10), source, 0);
		return copy;
	}

	private static void upgrade(ListTag entities, CompoundTag chunk, int depth) {
		// Passenger lists nested deeper than 32 levels are left unchanged, with no error.
		if (depth > 32) return;
		for (int index = 0; index < entities.size(); index++) {
			if (!(entities.get(index) instanceof CompoundTag rawPet)) continue;
			CompoundTag pet = rawPet;
			if ("cozys-improved-cats:improved_cat".equals(pet.m_128461_("id"))) {
				if (!(chunk.m_128423_("DataVersion") instanceof IntTag)) {
					throw new IllegalArgumentException(
							"Own pet chunk lacks authoritative native DataVersion");
				}

				// Working on a copy keeps the list entry untouched if a later step throws.
				CompoundTag input = pet.m_6426_();
				if (input.m_128441_("DataVersion")) {
					if (!(input.m_128423_("DataVersion") instanceof IntTag)
							|| input.m_128451_("DataVersion")
									!= chunk.m_128451_("DataVersion")) {
						throw new IllegalArgumentException("Own pet provenance contradicts its saved entity chunk; source retained");
					}
				} else {
					input.m_128365_("DataVersion", chunk.m_128423_("DataVersion").m_6426_());
				}
				OriginalCatNameMigration.prepareInPlace(
						input, chunk.m_128451_("DataVersion"));
				pet = NativePetSnapshotMigration.normalize(input);
				entities.set(index, pet);
			}
			// Passengers are read from the normalized tag. Passengers of entities that are not
			// cats are walked too.
			if (pet.m_128441_("Passengers")) {
				upgrade(pet.m_128437_("Passengers", 10), chunk, depth + 1);
			}
		}
	}
}

package net.obvinex.cozysimprovedcats.restoration;

import com.google.gson.JsonPrimitive;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.StringTag;

/** Preserves literal names written by reviewed original-mod versions. */
public final class OriginalCatNameMigration {
	private OriginalCatNameMigration() {}

	public static void prepareInPlace(CompoundTag cat, int sourceVersion) {
		// Tags without an integer schema equal to 1 are returned unchanged, with no checks.
		if (!(cat.m_128423_("CozyCatsDataVersion") instanceof IntTag schema) || schema.m_7047_() != 1) {
			return; // Only the original writer schema needs its name prepared
		}
		// Only source versions 3120 and 3465 are accepted for schema 1. Any other version throws.
		if (!Set.of(3120, 3465).contains(sourceVersion)) {
			throw new IllegalArgumentException("Unreviewed original cat-name writer schema");
		}
		if (cat.m_128441_("CozyCatsNameComponent")) {
			throw new IllegalArgumentException("Ambiguous original cat name and newer snapshot component");
		}
		if (!cat.m_128441_("CustomName")) return;
		if (!(cat.m_128423_("CustomName") instanceof StringTag literal)) {
			throw new IllegalArgumentException("Wrong-type original literal cat name");
		}
		// For example, Tom is stored as "Tom" with its quotes, and any quote inside a name is
		// escaped.
		String value = literal.m_7916_();
		if (value.equals("Unnamed Cat")) {
			// The placeholder name stands for no name at all.
			cat.m_128473_("CustomName");
		} else {
			// Store the literal name as a JSON text component.
			cat.m_128359_("CustomName", new JsonPrimitive(value).toString());
		}
	}
}

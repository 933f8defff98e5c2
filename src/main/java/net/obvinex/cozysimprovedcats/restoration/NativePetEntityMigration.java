/*
 * Upgrades saved Improved Cats entities, including those riding as passengers at any depth up to
 * 32, in an entity chunk to the running game's data version. prepareChunk decides from the chunk
 * DataVersion whether any work is needed, then upgrade walks the passenger tree. Each cat is
 * checked, has its name prepared by NativePetNameMigration, and is run through
 * RestorationDataFixes on its own before being put back. Any conflict throws, which leaves the
 * caller's chunk untouched because only a copy is edited.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.util.Set;

import net.obvinex.cozysimprovedcats.entity.state.NativeSnapshotSafety;
import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/** Upgrades saved Improved Cats entities, including passengers, in an entity chunk to the current data version. */
public final class NativePetEntityMigration {
    private static final Set<Integer> INTERIM_ENTITY_VERSIONS = Set.of(
            4325, 4435, 4438, 4440, 4554, 4556);
    private static final String CAT = "cozys-improved-cats:improved_cat";

    private NativePetEntityMigration() {}

    public static CompoundTag prepareChunk(CompoundTag source) {
        // A chunk with no cat comes back as the same instance and needs no DataVersion.
        if (!containsCat(source.getListOrEmpty("Entities"), 0)) return source;
        if (!(source.get("DataVersion") instanceof IntTag version)) {
            throw new IllegalArgumentException("Saved cat chunk lacks authoritative native DataVersion; source retained");
        }
        int current = SharedConstants.getCurrentVersion().dataVersion().version();
        if (version.value() == current) return source;
        // Versions outside this set must pass the normalize check; versions in it skip that check
        // but are refused if newer than the running game.
        if (!INTERIM_ENTITY_VERSIONS.contains(version.value())) {
            CompoundTag provenance = new CompoundTag();
            provenance.putInt("DataVersion", version.value());
            NativePetSnapshotMigration.normalize(provenance);
        } else if (version.value() > current) {
            throw new IllegalArgumentException("Future cat entity chunk; source retained");
        }
        // The upgrade works on a copy, so a throw mid-walk leaves the source tag intact.
        CompoundTag output = source.copy();
        upgrade(output.getListOrEmpty("Entities"), version.value(), 0);
        return output;
    }

    private static boolean containsCat(ListTag list, int depth) {
        // Passenger nesting deeper than 32 levels is not searched and counts as no cat.
        if (depth > 32) return false;
        for (Tag value : list) {
            if (value instanceof CompoundTag entity) {
                if (CAT.equals(entity.getStringOr("id", ""))) return true;
                if (containsCat(entity.getListOrEmpty("Passengers"), depth + 1)) return true;
            }
        }
        return false;
    }

    private static void upgrade(ListTag list, int version, int depth) {
        // The same depth cap applies: passengers nested deeper than 32 levels are left
        // unconverted.
        if (depth > 32) return;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof CompoundTag original) {
                // Reassigned after conversion so the recursion below walks the converted entity's
                // passengers, not the discarded original's.
                CompoundTag entity = original;
                if (CAT.equals(entity.getStringOr("id", ""))) {
                    if (entity.contains("DataVersion")
                            && (!(entity.get("DataVersion") instanceof IntTag ownVersion)
                            || ownVersion.value() != version)) {
                        throw new IllegalArgumentException(
                                "Saved cat native provenance conflicts with its authoritative chunk; source retained");
                    }
                    CompoundTag input = entity.copy();
                    // Passengers are stripped so the fixer sees one cat alone; they are copied
                    // back afterwards and handled by the recursion.
                    input.remove("Passengers");
                    NativePetNameMigration.prepare(input, version);
                    // Having both the old and new attribute or equipment keys would leave two
                    // sources for one value, so it is refused.
                    if ((input.contains("Attributes") && input.contains("attributes"))
                            || (input.contains("equipment")
                            && (input.contains("ArmorItems") || input.contains("HandItems")))) {
                        throw new IllegalArgumentException(
                                "Conflicting saved cat native schemas; source retained");
                    }
                    NativePetSnapshotMigration.validateLegacyAttributes(input);
                    NativeSnapshotSafety.validateLegacyDropPolicies(input);
                    NativeSnapshotSafety.validateDropPolicies(input);
                    NativeSnapshotSafety.validateAttributes(input);
                    // The cat is wrapped as the only entity of a synthetic chunk at the source
                    // version so the entity chunk fixes apply to it.
                    CompoundTag chunk = new CompoundTag();
                    chunk.putInt("DataVersion", version);
                    chunk.putIntArray("Position", new int[] {0, 0});
                    ListTag roots = new ListTag();
                    roots.add(input);
                    chunk.put("Entities", roots);
                    RestorationDataFixes.Plan plan = RestorationDataFixes.prepare(
                            chunk, RestorationDataFixes.Kind.ENTITY_CHUNK);
                    if (!plan.ready()) {
                        throw new IllegalArgumentException(
                                "Saved cat native migration refused: " + plan.problems());
                    }
                    CompoundTag converted = plan.upgraded()
                            .getListOrEmpty("Entities").getCompoundOrEmpty(0);
                    // For version 3955 the name component is upgraded separately; if normalize
                    // yields no component, its recovered custom name replaces it.
                    if (version == 3955 && input.contains("CozyCatsNameComponent")) {
                        CompoundTag name = new CompoundTag();
                        name.putInt("DataVersion", version);
                        name.put("CozyCatsNameComponent", input.get("CozyCatsNameComponent").copy());
                        CompoundTag upgradedName = NativePetSnapshotMigration.normalize(name);
                        if (upgradedName.contains("CozyCatsNameComponent")) {
                            converted.put("CozyCatsNameComponent",
                                    upgradedName.get("CozyCatsNameComponent").copy());
                        } else {
                            converted.remove("CozyCatsNameComponent");
                            converted.put("CozyCatRecoveredCustomName",
                                    upgradedName.get("CozyCatRecoveredCustomName").copy());
                        }
                    }
                    // The fixed list must hold the same attribute terms as before; a count or term
                    // change aborts.
                    if (input.contains("Attributes") || input.contains("attributes")) {
                        boolean legacy = input.contains("Attributes");
                        ListTag before = input.getListOrEmpty(legacy ? "Attributes" : "attributes");
                        ListTag after = converted.getListOrEmpty("attributes");
                        if (before.size() != after.size() || !NativePetSnapshotMigration.attributeTerms(before, legacy)
                                .equals(NativePetSnapshotMigration.attributeTerms(after, false))) {
                            throw new IllegalArgumentException(
                                    "Saved cat native migration changed attribute terms");
                        }
                    }
                    NativeSnapshotSafety.validateAttributes(converted);
                    // Stamping the current version here matches what prepareChunk compares against
                    // on the next load.
                    converted.putInt("DataVersion",
                            SharedConstants.getCurrentVersion().dataVersion().version());
                    if (entity.contains("Passengers")) {
                        converted.put("Passengers", entity.get("Passengers").copy());
                    }
                    list.set(i, converted);
                    entity = converted;
                }
                upgrade(entity.getListOrEmpty("Passengers"), version, depth + 1);
            }
        }
    }
}

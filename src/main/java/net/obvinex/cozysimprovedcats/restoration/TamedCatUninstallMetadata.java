/*
 * Produces a copy of a saved level root with this mod removed from the saved pack selection and
 * the loader mod list, refusing anything it cannot fully validate. packs checks the header's data
 * version range and filters both pack lists. It rejects duplicates and packs that bundle the mod
 * with other mods, and drops the mod's entry from the loading list. registryEntries refuses every
 * input.
 */
package net.obvinex.cozysimprovedcats.restoration;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

final class TamedCatUninstallMetadata {
    private static final String MOD = "cozys_improved_cats";
    private static final String OWN_PACK = "mod/cozys_improved_cats";

    private TamedCatUninstallMetadata() {
    }

    /**
     * The 16 MiB bound uses the tag's own size measure, and DataVersion must lie between
     * RestorationDataFixes.MIN_VERSION and the running game's version.
     */
    static CompoundTag packs(CompoundTag level) throws IOException {
        if (level.sizeInBytes() > 16 * 1024 * 1024
                || !(level.get("Data") instanceof CompoundTag data)
                || !(data.get("DataVersion") instanceof IntTag version)
                || version.value() < RestorationDataFixes.MIN_VERSION
                || version.value() > SharedConstants.getCurrentVersion().dataVersion().version()) {
            throw new IOException("Unknown saved level header; original retained");
        }
        // Filtered lists are written into this copy; the checks below read the input's lists.
        CompoundTag result = level.copy();
        if (data.contains("DataPacks")) {
            if (!(data.get("DataPacks") instanceof CompoundTag packs)) {
                throw new IOException("Malformed native saved pack selection");
            }
            // One seen set spans both Enabled and Disabled, so a name listed in both is refused as
            // conflicting.
            HashSet<String> seen = new HashSet<>();
            for (String key : List.of("Enabled", "Disabled")) {
                if (!(packs.get(key) instanceof ListTag values) || values.size() > 256) {
                    throw new IOException("Native pack selection must be a bounded string list");
                }
                ListTag kept = new ListTag();
                for (Tag value : values) {
                    if (!(value instanceof StringTag text)
                            || text.value().isBlank()
                            || text.value().length() > 4096
                            || !seen.add(text.value())) {
                        throw new IOException("Malformed or conflicting native pack names");
                    }
                    // The part after mod/ is split on commas, with trailing empty parts kept. For
                    // example, mod/other,cozys_improved_cats names the mod beside another and is
                    // refused, while mod/cozys_improved_cats is simply dropped.
                    if (text.value().startsWith("mod/")
                            && Arrays.asList(text.value().substring(4).split(",", -1)).contains(MOD)
                            && !text.value().equals(OWN_PACK)) {
                        throw new IOException("Cozy shares a native pack with other mods; refusing to remove foreign resources");
                    }
                    if (!text.value().equals(OWN_PACK)) { kept.add(text.copy()); }
                }
                result.getCompoundOrEmpty("Data").getCompoundOrEmpty("DataPacks").put(key, kept);
            }
            // vanilla is looked up in the input's Enabled list; filtering never removes it, since
            // only the mod's own pack name is dropped.
            if (!packs.getListOrEmpty("Enabled").contains(StringTag.valueOf("vanilla"))) {
                throw new IOException("Saved pack selection lacks vanilla; no fallback is invented");
            }
        }
        if (level.contains("fml")) {
            if (!(level.get("fml") instanceof CompoundTag fml)
                    || !(fml.get("LoadingModList") instanceof ListTag entries)
                    || entries.size() > 4096) {
                throw new IOException("Unsupported native loader metadata; original retained");
            }
            HashSet<String> seen = new HashSet<>();
            ListTag kept = new ListTag();
            // Each entry needs a non-blank ModId of at most 128 characters, a non-blank ModVersion
            // of at most 4096 characters, and an id not seen before. Only the entry whose id is
            // cozys_improved_cats is left out.
            for (Tag entry : entries) {
                if (!(entry instanceof CompoundTag mod)
                        || !(mod.get("ModId") instanceof StringTag id)
                        || !(mod.get("ModVersion") instanceof StringTag revision)
                        || id.value().isBlank()
                        || id.value().length() > 128
                        || revision.value().isBlank()
                        || revision.value().length() > 4096
                        || !seen.add(id.value())) {
                    throw new IOException("Malformed native loading mod list; original retained");
                }
                if (!id.value().equals(MOD)) { kept.add(mod.copy()); }
            }
            result.getCompoundOrEmpty("fml").put("LoadingModList", kept);
        }
        return result;
    }

    /**
     * This fails for every input, so any caller reaching it aborts that conversion.
     */
    static CompoundTag registryEntries(CompoundTag original) throws IOException {
        throw new IOException("A foreign Fabric registry catalogue exists in this NeoForge world; cross-loader conversion is not supported");
    }
}

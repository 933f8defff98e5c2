/*
 * prepareLoad checks the raw saved compound before anything is applied and holds the parsed
 * metadata, feature state and fetch job as candidates. restore then applies them to the cat, so
 * one instance carries state from prepareLoad to restore and must be used in that order. When a
 * check fails, a copy of the raw compound is kept and readable() turns false. After that, restore
 * does nothing, and writeMetadata and writeCollar write the kept copy back instead of the cat's
 * current state.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.compat.ForeignCatData;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.mixin.CatEntityAccessor;
import net.obvinex.cozysimprovedcats.restoration.PetNameRecovery;
import net.minecraft.SharedConstants;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Whole-entity fail-safe loading, saving, and collar snapshots. */
public final class CatPersistence {
    /**
     * Highest CozyCatsDataVersion accepted. Saved data above it is kept unchanged in protected
     * form.
     */
    public static final int VERSION = 3;
    /**
     * Reads and writes the entity's whole input as one compound, so protected data can be stored
     * back verbatim.
     */
    private static final MapCodec<CompoundTag> RAW =
        MapCodec.assumeMapUnsafe(CompoundTag.CODEC);

    /**
     * Non-null exactly when the last prepareLoad failed.
     */
    private CompoundTag protectedData;
    private CatMetadata candidate;
    private CatFeatureState featureCandidate;
    private FetchJob fetchCandidate;
    private boolean hasHealthBase;
    /**
     * Empty while the data is readable; otherwise it holds the failure message.
     */
    private String error = "";

    public void prepareLoad(ValueInput input, AttributeMap destination) {
        // Every field is reset so a reused instance keeps nothing from an earlier load.
        protectedData = null;
        candidate = null;
        featureCandidate = null;
        fetchCandidate = null;
        hasHealthBase = false;
        error = "";

        // This throw happens outside the try, so it escapes instead of protecting the data.
        CompoundTag raw = input.read(RAW).orElseThrow(
            () -> new IllegalArgumentException("Cannot preserve cat input"));
        try {
            // A DataVersion that is present must be an int equal to the running game's data
            // version. A missing one passes, and any other value is protected.
            if (raw.contains("DataVersion")
                && (!(raw.get("DataVersion") instanceof IntTag)
                || raw.getIntOr("DataVersion", -1)
                != SharedConstants.getCurrentVersion().dataVersion().version()))
                throw new IllegalArgumentException(
                    "Cat native DataVersion needs an authoritative saved-chunk migration");
            if (raw.contains("Attributes") || raw.contains("ArmorItems")
                || raw.contains("HandItems"))
                throw new IllegalArgumentException(
                    "Legacy native cat fields require source-version-aware migration");
            if (raw.contains("CozyCatsDataVersion")
                && !(raw.get("CozyCatsDataVersion") instanceof IntTag))
                throw new IllegalArgumentException("Wrong-type cat data version");
            // A missing version reads as 0, so versions 0 to 3 are accepted.
            int version = raw.getIntOr("CozyCatsDataVersion", 0);
            if (version < 0 || version > VERSION)
                throw new IllegalArgumentException(
                    "Unsupported cat data version " + version);
            // hasHealthBase records whether max health was among the supported attributes read
            // into destination.
            hasHealthBase = CatAttributeState.readSupported(raw, input.lookup(), destination)
                .stream().anyMatch(value -> value.attribute()
                    .equals(Attributes.MAX_HEALTH));
            // Version 0 is passed to CatMetadata.read as its boolean flag.
            candidate = CatMetadata.read(raw, version == 0);
            // Feature state exists only from version 2 on; earlier saves get an initial state in
            // restore.
            if (version >= 2) featureCandidate = CatFeatureState.read(raw);
            if (raw.contains("CozyCatsFetch"))
                fetchCandidate = input.read("CozyCatsFetch", FetchJob.CODEC).orElseThrow(
                    () -> new IllegalArgumentException("Invalid or future fetch job"));
            if (candidate.variant().isPresent() && input.lookup()
                .lookupOrThrow(Registries.CAT_VARIANT)
                .get(ResourceKey.create(Registries.CAT_VARIANT,
                    candidate.variant().orElseThrow())).isEmpty())
                throw new IllegalArgumentException("Unavailable saved cat variant");
            if (raw.contains("variant")) {
                // A value that fails to parse, or that is not in the registry, is rejected.
                Identifier id = Identifier.tryParse(raw.getStringOr("variant", ""));
                if (id == null || input.lookup().lookupOrThrow(Registries.CAT_VARIANT)
                    .get(ResourceKey.create(Registries.CAT_VARIANT, id)).isEmpty())
                    throw new IllegalArgumentException("Unavailable native cat variant");
            }
            if (raw.contains("sound_variant")) {
                Identifier id = Identifier.tryParse(raw.getStringOr("sound_variant", ""));
                if (id == null || input.lookup().lookupOrThrow(Registries.CAT_SOUND_VARIANT)
                    .get(ResourceKey.create(Registries.CAT_SOUND_VARIANT, id)).isEmpty())
                    throw new IllegalArgumentException(
                        "Unavailable saved cat sound variant");
            }
            if (raw.contains("CustomName") && input.read("CustomName",
                ComponentSerialization.CODEC).isEmpty())
                throw new IllegalArgumentException("Invalid saved name component");
        } catch (IllegalArgumentException failure) {
            candidate = null;
            featureCandidate = null;
            fetchCandidate = null;
            // Copied so that later use of raw cannot change what gets saved back.
            protectedData = raw.copy();
            this.error = failure.getMessage();
            CozysImprovedCats.LOGGER.error(
                "Cat data protected from mutations/resaving: {}. Use a compatible mod version or restore a backup.",
                error);
        }
    }

    public boolean readable() {
        return protectedData == null;
    }

    public String error() {
        return error;
    }

    public void restore(ImprovedCatEntity cat, ValueInput input) {
        if (!readable()) return;
        // Speed, health base and current health are saved before apply and the legacy migration,
        // which may overwrite them.
        double savedSpeed = cat.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue();
        double savedHealthBase = cat.getAttribute(Attributes.MAX_HEALTH).getBaseValue();
        float savedHealth = cat.getHealth();
        candidate.apply(cat);

        // Only a plain-string CustomName is used, and the "Unnamed Cat" placeholder that
        // writeCollar writes is skipped.
        input.read("CustomName", Codec.either(Codec.STRING, ComponentSerialization.CODEC))
            .flatMap(name -> name.left()).filter(name -> !name.equals("Unnamed Cat"))
            .ifPresent(name -> cat.setRestoredCustomName(Component.literal(name),
                cat.isCustomNameVisible()));
        CatLegacyMigration.restore(cat, input);

        // From version 1 on, the saved attribute bases win over whatever apply or migration set;
        // version 0 keeps the migrated values.
        if (input.getIntOr("CozyCatsDataVersion", 0) >= 1)
            cat.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(savedSpeed);
        if (hasHealthBase && input.getIntOr("CozyCatsDataVersion", 0) >= 1)
            cat.getAttribute(Attributes.MAX_HEALTH).setBaseValue(savedHealthBase);
        // With no saved feature state, an initial one is built and health is filled to max.
        // Otherwise saved health is capped at max: a saved 30 with a max of 20 gives 20.
        if (featureCandidate == null) {
            cat.restoreFeatureState(CatFeatureState.initial(
                cat.getCustomMaxHealth(),
                cat.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue()));
            cat.setHealth(cat.getMaxHealth());
        } else {
            cat.restoreFeatureState(featureCandidate);
            cat.setHealth(Math.min(savedHealth, cat.getMaxHealth()));
        }
        candidate = null;
        cat.fetching().restore(fetchCandidate);
        fetchCandidate = null;
        featureCandidate = null;
        hasHealthBase = false;
    }

    /**
     * Returns true when protected data was written, so callers skip the normal save.
     */
    public boolean writeProtected(ValueOutput output) {
        if (readable()) return false;
        output.store(RAW, protectedData.copy());
        return true;
    }

    public void writeMetadata(ImprovedCatEntity cat, ValueOutput output) {
        if (writeProtected(output)) return;
        CatMetadata.capture(cat).write(output);
        // Stamps the current DataVersion so the next prepareLoad accepts this save.
        output.putInt("DataVersion", SharedConstants.getCurrentVersion()
            .dataVersion().version());
        output.store("CozyCatsFeatures", CatFeatureState.CODEC, cat.featureState());
        cat.fetching().job().ifPresent(job -> output.store("CozyCatsFetch",
            FetchJob.CODEC, job));
    }

    public void writeCollar(ImprovedCatEntity cat, CompoundTag tag) {
        // A protected cat's collar carries its untouched raw data.
        if (!readable()) {
            tag.merge(protectedData.copy());
            return;
        }
        TagValueOutput output = TagValueOutput.createWithContext(
            ProblemReporter.DISCARDING, cat.level().registryAccess());
        CatMetadata.capture(cat).write(output);
        output.store("CozyCatsFeatures", CatFeatureState.CODEC, cat.featureState());
        tag.merge(output.buildResult());
        ForeignCatData.copyToCollar(cat, tag);
        tag.putInt("CozyCatsAge", cat.getAge());
        tag.putBoolean("CozyCatsAgeLocked", cat.isAgeLocked());
        ((CatEntityAccessor) cat).getSoundVariantInvoked().unwrapKey()
            .ifPresent(key -> tag.putString("CozyCatsSoundVariant", key.identifier().toString()));
        // The plain-text name falls back to the placeholder that restore ignores; the full
        // component is stored separately below.
        tag.putString("CustomName", cat.hasCustomName()
            ? cat.getCustomName().getString() : "Unnamed Cat");
        tag.putString("CollarColor", cat.getCollarColor().getName());
        PetNameRecovery.writeCollarBackup((PetNameRecovery.Holder) cat, tag);
        tag.putBoolean("CozyCatsNameVisible", cat.isCustomNameVisible());
        if (cat.hasCustomName()) ComponentSerialization.CODEC.encodeStart(
            cat.level().registryAccess().createSerializationContext(NbtOps.INSTANCE),
            cat.getCustomName()).result().ifPresent(value -> tag.put(
            "CozyCatsNameComponent", value));
    }
}

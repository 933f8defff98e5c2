/*
 * Holds a validated, versioned copy of a cat's collar NBT. The constructor accepts versions 2
 * through VERSION, normalizes the tag through NativePetSnapshotMigration and rejects it unless
 * CollarData.parse succeeds with feature state present. It then keeps its own copy, and data()
 * also hands out copies, so neither the caller's tag nor a returned tag shares the stored
 * instance. capture builds a snapshot from a live cat, adding selected foreign keys and the game's
 * data version.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.obvinex.cozysimprovedcats.compat.ForeignCatData;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.restoration.NativePetSnapshotMigration;
import net.obvinex.cozysimprovedcats.util.DataUtils;
import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;

public record CatSnapshot(int version, CompoundTag data) {
	public static final int VERSION = 3;
	/**
	 * The range 2 to VERSION matches the constructor's check, so out-of-range versions fail in
	 * decoding before construction.
	 */
	public static final Codec<CatSnapshot> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.intRange(2, VERSION).fieldOf("version").forGetter(CatSnapshot::version),
			CompoundTag.CODEC.fieldOf("data").forGetter(CatSnapshot::data)
	).apply(i, CatSnapshot::new));

	public CatSnapshot(int version, CompoundTag data) {
		if (version < 2 || version > VERSION) {
			throw new IllegalArgumentException("Unsupported pet snapshot version " + version);
		}
		// Every accepted version is stored as VERSION once normalized, so a version-2 snapshot
		// decoded from disk encodes back as 3.
		version = VERSION;
		data = NativePetSnapshotMigration.normalize(data);
		var parsed = CollarData.parse(data);
		// orElseThrow cannot fail once valid() holds; empty features means the tag's
		// CozyCatsDataVersion was below 2, because CollarData reads features only from version 2
		// on.
		if (!parsed.valid() || parsed.data().orElseThrow().features().isEmpty()) {
			throw new IllegalArgumentException("Invalid pet snapshot: " + parsed.error());
		}
		data = data.copy();
		this.version = version;
		this.data = data;
	}

	public CompoundTag data() {
		return data.copy();
	}

	public CatFeatureState features() {
		return CatFeatureState.read(data);
	}

	public static CatSnapshot capture(ImprovedCatEntity cat) {
		if (!cat.hasReadableData()) throw new IllegalArgumentException("Cannot snapshot unreadable cat");
		var tag = DataUtils.toCollarNbt(cat);
		var foreign = ForeignCatData.capture(cat);
		// Only these five foreign keys are carried over, each copied so the snapshot does not
		// share tags with the capture result.
		if (foreign.contains("NeoForgeData")) tag.put("NeoForgeData", foreign.get("NeoForgeData").copy());
		if (foreign.contains("neoforge:attachments")) tag.put("neoforge:attachments", foreign.get("neoforge:attachments").copy());
		if (foreign.contains("equipment")) tag.put("equipment", foreign.get("equipment").copy());
		if (foreign.contains("attributes")) tag.put("attributes", foreign.get("attributes").copy());
		if (foreign.contains("drop_chances")) tag.put("drop_chances", foreign.get("drop_chances").copy());
		tag.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
		return new CatSnapshot(VERSION, tag);
	}
}

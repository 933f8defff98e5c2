/*
 * Marks whether a cat is of ordinary, nether or end origin, saved as its lowercase serialized name
 * under CozyCatsOrigin.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.StringRepresentable;

public enum CatOrigin implements StringRepresentable {
    ORDINARY("ordinary"),
    NETHER("nether"),
    END("end");

    public static final String KEY = "CozyCatsOrigin";
    public static final Codec<CatOrigin> CODEC = StringRepresentable.fromEnum(CatOrigin::values);
    private final String name;

    CatOrigin(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }

    public static CatOrigin read(CompoundTag tag) {
        // A missing key means ORDINARY, while a present value the codec can't parse throws,
        // carrying the codec's message.
        if (!tag.contains(KEY)) return ORDINARY;
        var parsed = CODEC.parse(NbtOps.INSTANCE, tag.get(KEY));
        return parsed.result().orElseThrow(() -> new IllegalArgumentException("Invalid saved cat origin: "
                + parsed.error().map(error -> error.message()).orElse("unknown error")));
    }

    /**
     * Rewrites a saved cat for a reader without this mod. Nether and end origins become the
     * vanilla variant ids shown, and the origin key is removed in every case.
     */
    public static void projectVanilla(CompoundTag cat) {
        CatOrigin origin = read(cat);
        if (origin != ORDINARY) cat.putString("variant", origin == NETHER ? "minecraft:red" : "minecraft:all_black");
        cat.remove(KEY);
    }
}

// Stand-in for net.minecraft.util.StringRepresentable (Minecraft): only what the mod calls.
package net.minecraft.util;

import java.util.Arrays;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** A value with a stable lowercase name, as enums written to data are. */
public interface StringRepresentable {
    String getSerializedName();

    /** Writes an enum constant as its serialized name. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] constants = values.get();
        return Codec.STRING.comapFlatMap(name -> Arrays.stream(constants)
                .filter(constant -> constant.getSerializedName().equals(name)).findFirst()
                .map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown element name: " + name)), StringRepresentable::getSerializedName);
    }
}

// Stand-in for net.minecraft.core.UUIDUtil (Minecraft): only what the mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.UUID;

public final class UUIDUtil {
    /** Four ints, most significant first; NBT writes them as an int array. */
    public static final Codec<UUID> CODEC = new Codec<>() {
        public <T> DataResult<UUID> parse(DynamicOps<T> ops, T input) {
            DataResult<int[]> ints = ops.getIntStream(input).map(stream -> stream.limit(5).toArray());
            if (ints.error().isPresent()) return DataResult.error(() -> ints.error().get().message());
            int[] value = ints.getOrThrow();
            if (value.length != 4) return DataResult.error(() -> "Input is not a list of 4 ints but " + Arrays.toString(value));
            return DataResult.success(new UUID((long) value[0] << 32 | value[1] & 0xFFFFFFFFL, (long) value[2] << 32 | value[3] & 0xFFFFFFFFL));
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, UUID value) {
            long most = value.getMostSignificantBits();
            long least = value.getLeastSignificantBits();
            return DataResult.success(ops.createIntList(Arrays.stream(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least})));
        }
    };

    /** The dashed text form. */
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(text -> {
        try {
            return DataResult.success(UUID.fromString(text));
        } catch (IllegalArgumentException exception) {
            return DataResult.error(() -> "Invalid UUID " + text + ": " + exception.getMessage());
        }
    }, UUID::toString);

    private UUIDUtil() {}
}

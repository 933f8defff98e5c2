/*
 * Holds a Codec that maps UUIDs to strings, turning a string UUID.fromString rejects into a
 * DataResult error that quotes the input.
 */
package net.obvinex.cozysimprovedcats.platform;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.UUID;

/** Codec for UUIDs stored as their canonical string. */
public final class NativeUuid {
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(
            value -> {
                try {
                    // UUID.fromString also accepts short groups, so "1-2-3-4-5" decodes and
                    // re-encodes as "00000001-0002-0003-0004-000000000005".
                    return DataResult.success(UUID.fromString(value));
                } catch (IllegalArgumentException exception) {
                    return DataResult.error("Invalid UUID: " + value);
                }
            },
            UUID::toString
    );

    private NativeUuid() {}
}

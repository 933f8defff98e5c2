/*
 * Holds a string-backed Codec for Component values: decoding hands the string to
 * Component.Serializer.m_130701_ and turns a null result or a thrown RuntimeException into a
 * DataResult error, and encoding uses m_130703_.
 */
package net.obvinex.cozysimprovedcats.platform;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.network.chat.Component;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    public static final Codec<Component> CODEC = Codec.STRING.comapFlatMap(
            json -> {
                try {
                    var parsed = Component.Serializer.m_130701_(json);
                    return parsed == null
                        ? DataResult.error("Null native name")
                        : DataResult.success(parsed);
                } catch (RuntimeException exception) {
                    // The exception message is kept in the error, so a bad string fails only this
                    // decode with its cause, not the surrounding parse.
                    return DataResult.error("Invalid native name JSON: " + exception.getMessage());
                }
            },
            Component.Serializer::m_130703_
    );
}

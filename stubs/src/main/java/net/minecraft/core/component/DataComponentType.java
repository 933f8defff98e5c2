// Stand-in for net.minecraft.core.component.DataComponentType (Minecraft): only what the mod calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

/** A kind of data an item stack can carry, with the codec it is saved with. */
public final class DataComponentType<T> {
    private final Codec<T> codec;

    public DataComponentType(Codec<T> codec) {
        this.codec = codec;
    }

    public Codec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        Object id = net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return String.valueOf(id);
    }
}

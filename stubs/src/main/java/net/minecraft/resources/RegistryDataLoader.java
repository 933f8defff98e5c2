// Stand-in for net.minecraft.resources.RegistryDataLoader (Minecraft): only what the mod calls.
package net.minecraft.resources;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;

/** The registries whose entries are files of a data pack, each with the codec its files are read and written with. */
public final class RegistryDataLoader {
    public static final List<RegistryData<?>> DATA_REGISTRIES = List.of(new RegistryData<>(Registries.ADVANCEMENT, Advancement.CODEC));

    private RegistryDataLoader() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Codec<T> codec(ResourceKey<? extends Registry<T>> key) {
        return (Codec<T>) DATA_REGISTRIES.stream().filter(data -> data.key().equals(key)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Not a data registry: " + key)).elementCodec();
    }

    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {
    }
}

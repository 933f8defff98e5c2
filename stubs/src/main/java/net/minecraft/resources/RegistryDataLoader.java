// Stand-in for net.minecraft.resources.RegistryDataLoader (Minecraft): only what the mod calls.
package net.minecraft.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** The registries whose entries are files of a data pack, each with the codec its files are read and written with. */
public final class RegistryDataLoader {
    /**
     * Advancements count as a data registry here. Minecraft loads them with its advancement
     * manager instead, and its own list of data registries is much longer, including biomes and
     * damage types.
     */
    public static final List<RegistryData<?>> DATA_REGISTRIES = List.of(new RegistryData<>(Registries.ADVANCEMENT, Advancement.CODEC),
            new RegistryData<>(NeoForgeRegistries.Keys.BIOME_MODIFIERS, BiomeModifier.DIRECT_CODEC));

    private RegistryDataLoader() {
    }

    /** Each data registry, filled from its files in the packs ({@code data/<namespace>/<registry folder>/<path>.json}). */
    public static List<Registry<?>> load(MultiPackResourceManager resources, HolderLookup.Provider registries) {
        List<Registry<?>> loaded = new ArrayList<>();
        DATA_REGISTRIES.forEach(data -> loaded.add(load(resources, registries, data)));
        return loaded;
    }

    private static <T> Registry<T> load(MultiPackResourceManager resources, HolderLookup.Provider registries, RegistryData<T> data) {
        Map<Identifier, T> entries = new TreeMap<>();
        SimpleJsonResourceReloadListener.scanDirectory(resources, Registries.elementsDirPath(data.key()),
                RegistryOps.create(JsonOps.INSTANCE, registries), data.elementCodec(), entries);
        MappedRegistry<T> registry = new MappedRegistry<>(data.key());
        entries.forEach((id, value) -> registry.register(ResourceKey.create(data.key(), id), value));
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Codec<T> codec(ResourceKey<? extends Registry<T>> key) {
        return (Codec<T>) DATA_REGISTRIES.stream().filter(data -> data.key().equals(key)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Not a data registry: " + key)).elementCodec();
    }

    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {
    }
}

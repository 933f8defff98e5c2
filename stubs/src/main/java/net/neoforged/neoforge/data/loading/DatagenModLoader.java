// Stand-in for net.neoforged.neoforge.data.loading.DatagenModLoader (NeoForge): only what the mod calls.
package net.neoforged.neoforge.data.loading;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/** The data run: loads the mods for data, asks them for their providers, runs them. */
public final class DatagenModLoader {
    private static boolean runningDataGen;

    private DatagenModLoader() {
    }

    public static boolean isRunningDataGen() {
        return runningDataGen;
    }

    /** Loads the mods (registration, no client setup), posts GatherDataEvent.Client and runs the providers into the folder. */
    public static void begin(Path output) {
        runningDataGen = true;
        ModLoader.load(Dist.CLIENT);
        DataGenerator generator = new DataGenerator(output);
        GatherDataEvent event = new GatherDataEvent.Client(generator, CompletableFuture.completedFuture(lookup()));
        ModList.get().getMods().forEach(mod -> mod.getEventBus().post(event));
        generator.run();
    }

    /** The built-in registries, where any tag may be named: its file is written by a tag provider, not read, in a data run. */
    private static HolderLookup.Provider lookup() {
        List<Registry<?>> builtIn = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(builtIn::add);
        RegistryAccess registries = RegistryAccess.of(builtIn);
        return new HolderLookup.Provider() {
            @Override
            public Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys() {
                return registries.listRegistryKeys();
            }

            @Override
            public <T> Optional<? extends HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                return registries.<T>lookup(key).map(DatagenModLoader::withAnyTag);
            }
        };
    }

    private static <T> HolderLookup.RegistryLookup<T> withAnyTag(Registry<T> registry) {
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() {
                return registry.key();
            }

            @Override
            public Stream<Holder.Reference<T>> listElements() {
                return registry.listElements();
            }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                return registry.get(key);
            }

            @Override
            public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
                return Optional.of(registry.get(tag).orElseGet(() -> new HolderSet.Named<>(tag)));
            }
        };
    }
}

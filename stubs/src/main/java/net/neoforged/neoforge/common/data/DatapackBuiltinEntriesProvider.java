// Stand-in for net.neoforged.neoforge.common.data.DatapackBuiltinEntriesProvider (NeoForge): only what the mod calls.
package net.neoforged.neoforge.common.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.RegistryDataLoader;

/** Writes the entries a {@link RegistrySetBuilder} makes, each as a file of its data registry. */
public class DatapackBuiltinEntriesProvider implements DataProvider {
    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final RegistrySetBuilder builder;

    public DatapackBuiltinEntriesProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries, RegistrySetBuilder builder) {
        this.output = output;
        this.registries = registries;
        this.builder = builder;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenCompose(lookup -> {
            List<CompletableFuture<?>> writes = new ArrayList<>();
            // Every bootstrapped entry is written whatever its namespace. The library's provider
            // takes a set of mod ids and writes only entries in those namespaces.
            builder.entries().forEach(stub -> writes.addAll(write(cache, lookup, stub)));
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    private <T> List<CompletableFuture<?>> write(CachedOutput cache, HolderLookup.Provider lookup, RegistrySetBuilder.RegistryStub<T> stub) {
        BootstrapContext<T> context = new BootstrapContext<>(lookup);
        stub.bootstrap().run(context);
        PackOutput.PathProvider paths = output.createRegistryElementsPathProvider(stub.key());
        List<CompletableFuture<?>> writes = new ArrayList<>();
        context.entries().forEach((key, value) ->
                writes.add(DataProvider.saveStable(cache, lookup, RegistryDataLoader.codec(stub.key()), value, paths.json(key.identifier()))));
        return writes;
    }

    @Override
    public String getName() {
        return "Registries";
    }
}

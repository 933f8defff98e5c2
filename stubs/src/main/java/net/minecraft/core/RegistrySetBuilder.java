// Stand-in for net.minecraft.core.RegistrySetBuilder (Minecraft): only what the mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;

/** Entries of data registries made in code, each registry's by its bootstrap. */
public class RegistrySetBuilder {
    private final List<RegistryStub<?>> entries = new ArrayList<>();

    public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        entries.add(new RegistryStub<>(key, bootstrap));
        return this;
    }

    public List<RegistryStub<?>> entries() {
        return List.copyOf(entries);
    }

    @FunctionalInterface
    public interface RegistryBootstrap<T> {
        void run(BootstrapContext<T> context);
    }

    public record RegistryStub<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
    }
}

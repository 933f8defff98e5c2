// Stand-in for net.minecraft.data.worldgen.BootstrapContext (Minecraft): only what the mod calls.
package net.minecraft.data.worldgen;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Collects the entries a data run makes for one registry, with lookups of the others. */
public class BootstrapContext<T> {
    private final HolderGetter.Provider lookups;
    private final Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();

    public BootstrapContext(HolderGetter.Provider lookups) {
        this.lookups = lookups;
    }

    public void register(ResourceKey<T> key, T value) {
        if (entries.putIfAbsent(key, value) != null) throw new IllegalStateException("Duplicate entry " + key);
    }

    public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> registry) {
        return lookups.lookupOrThrow(registry);
    }

    public Map<ResourceKey<T>, T> entries() {
        return entries;
    }
}

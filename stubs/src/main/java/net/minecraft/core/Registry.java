// Stand-in for net.minecraft.core.Registry (Minecraft): only what the mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry: values by id, each wrapped in a {@link Holder.Reference}. */
public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override
    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    T getValue(Identifier id);

    T getValue(ResourceKey<T> key);

    boolean containsKey(Identifier id);

    Optional<Holder.Reference<T>> get(Identifier id);

    Holder<T> wrapAsHolder(T value);

    Set<Identifier> keySet();

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    /** Entries written by their id; an unknown id or an unregistered value is an error. */
    default Codec<T> byNameCodec() {
        return Identifier.CODEC.flatXmap(id -> containsKey(id) ? DataResult.success(getValue(id))
                : DataResult.error(() -> "Unknown registry key in " + key().identifier() + ": " + id), value -> {
            Identifier id = getKey(value);
            return id == null ? DataResult.error(() -> "Unknown registry element in " + key().identifier() + ": " + value) : DataResult.success(id);
        });
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.register(key, value);
    }
}

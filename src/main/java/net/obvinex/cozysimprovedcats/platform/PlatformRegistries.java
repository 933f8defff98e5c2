/*
 * Queues registry entries as they are declared and applies them later inside NeoForge's
 * RegisterEvent. register returns the value unchanged, so callers can assign it at declaration,
 * and the RegisterEvent overload replays every queued entry into the event.
 */
package net.obvinex.cozysimprovedcats.platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Collects content and plugs it into NeoForge's registration event. */
public final class PlatformRegistries {
    private record Pending<T>(ResourceKey<? extends Registry<T>> registry, Identifier id, T value) {}

    private static final List<Pending<?>> PENDING = new ArrayList<>();

    private PlatformRegistries() {}

    public static <T, V extends T> V register(Registry<T> registry, Identifier id, V value) {
        // Only the registry key is stored; nothing is written to the registry here, so the value
        // is not yet registered when this returns.
        PENDING.add(new Pending<>(registry.key(), id, value));
        return value;
    }

    public static <T, V extends T> V register(Registry<T> registry, ResourceKey<T> key, V value) {
        // Uses only the key's identifier; the target registry still comes from the registry
        // argument.
        return register(registry, key.identifier(), value);
    }

    public static void register(RegisterEvent event) {
        // Every entry is offered to each RegisterEvent, and NeoForge's register(key, consumer)
        // runs the consumer only when the event is for that registry, so each entry lands in its
        // own registry.
        PENDING.forEach(pending -> apply(event, pending));
    }

    private static <T> void apply(RegisterEvent event, Pending<T> pending) {
        // The generic T ties the registry key and value to one type, which the wildcard element
        // type of PENDING cannot express on its own.
        event.register(pending.registry(), helper -> helper.register(pending.id(), pending.value()));
    }
}

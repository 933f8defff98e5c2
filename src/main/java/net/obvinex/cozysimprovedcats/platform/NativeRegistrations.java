/*
 * Queues registry entries in a static list and, once install has attached a RegisterEvent listener
 * to the mod bus, replays the whole list on each such event. The first event also runs
 * bootstrapPhases before publishing, so entries that it registers are included in that first
 * replay.
 */
package net.obvinex.cozysimprovedcats.platform;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegisterEvent;

/** Collects registry entries and publishes them on Forge's register event. The
 * returned value is exactly the supplied one. */
public final class NativeRegistrations {
    private record Entry<T>(ResourceKey<? extends Registry<T>> registry,
                            ResourceLocation id, T value) {
        void publish(RegisterEvent event) {
            // Forge's RegisterEvent.register runs this callback only when the event concerns the
            // given registry key, so replaying every entry on every event registers each one under
            // its own registry.
            event.register(registry, helper -> helper.register(id, value));
        }
    }

    private static final List<Entry<?>> ENTRIES = new ArrayList<>();

    private NativeRegistrations() {}

    public static void install(IEventBus modEventBus, Runnable bootstrapPhases) {
        // One-element array as a flag the listener lambda can set, making bootstrapPhases run
        // exactly once per install call.
        var bootstrapped = new boolean[1];
        modEventBus.addListener((RegisterEvent event) -> {
            if (!bootstrapped[0]) {
                bootstrapped[0] = true;
                bootstrapPhases.run();
            }
            // The list is replayed in insertion order, and duplicates are not filtered, so the
            // same id added twice is published twice.
            ENTRIES.forEach(entry -> entry.publish(event));
        });
    }

    public static <T, V extends T> V register(Registry<T> registry,
                                              ResourceKey<T> key, V value) {
        return register(registry, key.m_135782_(), value);
    }

    public static <T, V extends T> V register(Registry<T> registry,
                                              ResourceLocation id, V value) {
        // The registry key is read from registry.m_123023_() when the entry is added, and value is
        // returned unchanged for use as a constant.
        ENTRIES.add(new Entry<>(registry.m_123023_(), id, value));
        return value;
    }
}

/*
 * Collects callbacks keyed by creative tab through the modifyOutputEvent(key).register(callback)
 * chain. When NeoForge builds a tab's contents, fire runs every stored callback whose key equals
 * that tab, in registration order, passing the event itself as the output.
 */
package net.obvinex.cozysimprovedcats.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/** Registers hooks by tab key and fires the matching ones from NeoForge's tab contents event. */
public final class CreativeModeTabEvents {
    private record Entry(ResourceKey<CreativeModeTab> key, Consumer<CreativeModeTab.Output> callback) {}

    /**
     * Static and unsynchronized; a callback is invoked only if it was added before fire runs for
     * its tab.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private CreativeModeTabEvents() {}

    public static Registration modifyOutputEvent(ResourceKey<CreativeModeTab> key) {
        return new Registration(key);
    }

    public record Registration(ResourceKey<CreativeModeTab> key) {
        public void register(Consumer<CreativeModeTab.Output> callback) {
            ENTRIES.add(new Entry(key, callback));
        }
    }

    public static void fire(BuildCreativeModeTabContentsEvent event) {
        // Several callbacks may share one key and all of them run, and a key that matches no tab
        // simply never fires.
        ENTRIES.stream()
                .filter(entry -> entry.key().equals(event.getTabKey()))
                .forEach(entry -> entry.callback().accept(event));
    }
}

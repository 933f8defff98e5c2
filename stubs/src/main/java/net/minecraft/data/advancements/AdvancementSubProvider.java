// Stand-in for net.minecraft.data.advancements.AdvancementSubProvider (Minecraft): only what the mod calls.
package net.minecraft.data.advancements;

import net.minecraft.advancements.Advancement;
import net.minecraft.data.worldgen.BootstrapContext;

/** Makes a set of advancements into the data run's output. */
public abstract class AdvancementSubProvider {
    protected final BootstrapContext<Advancement> output;

    protected AdvancementSubProvider(BootstrapContext<Advancement> output) {
        this.output = output;
    }

    public abstract void generate();
}

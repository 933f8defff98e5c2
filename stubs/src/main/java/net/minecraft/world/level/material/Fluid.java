// Stand-in for net.minecraft.world.level.material.Fluid (Minecraft): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

/** A fluid type. */
public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public Holder.Reference<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.get(BuiltInRegistries.FLUID.getKey(this)).orElseThrow();
    }
}

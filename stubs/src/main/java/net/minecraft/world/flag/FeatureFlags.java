// Stand-in for net.minecraft.world.flag.FeatureFlags (Minecraft): only what the mod calls.
package net.minecraft.world.flag;

/** The feature flag sets the mod uses. */
public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet(1L);

    private FeatureFlags() {
    }
}

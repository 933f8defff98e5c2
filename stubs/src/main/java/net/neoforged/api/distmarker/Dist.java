// Stand-in for net.neoforged.api.distmarker.Dist (NeoForge): only what the mod calls.
package net.neoforged.api.distmarker;

/** The physical side. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}

// Stand-in for mcp.mobius.waila.util.ModInfo (WTHIT, an optional outside mod): only the lookup the mod's mixin targets.
package mcp.mobius.waila.util;

/** Records the mod id it was looked up under. */
public record ModInfo(String id) {
    public static ModInfo get(String namespace) {
        return new ModInfo(namespace);
    }
}

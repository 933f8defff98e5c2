// Stand-in for net.minecraft.util.context.ContextKey (Minecraft): only what the mod calls.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

/** A named, typed parameter of a context. */
public record ContextKey<T>(Identifier name) {
}

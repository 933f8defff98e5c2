// Stand-in for net.minecraft.util.context.ContextKeySet (Minecraft): only what the mod calls.
package net.minecraft.util.context;

import java.util.Set;

/** The parameters a kind of context must carry. */
public record ContextKeySet(Set<ContextKey<?>> required) {
}

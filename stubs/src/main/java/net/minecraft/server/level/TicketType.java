// Stand-in for net.minecraft.server.level.TicketType (Minecraft): only what the mod calls.
package net.minecraft.server.level;

/** A kind of chunk ticket: how long it lasts (0 = until removed) and its flags. */
public record TicketType(long timeout, int flags) {
}

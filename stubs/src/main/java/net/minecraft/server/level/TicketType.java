// Stand-in for net.minecraft.server.level.TicketType (Minecraft): only what the mod calls.
package net.minecraft.server.level;

/** A kind of chunk ticket: how long it lasts (0 = until removed) and its flags (loads the chunk; lets its entities tick). */
public record TicketType(long timeout, int flags) {
    public static final int FLAG_LOADING = 2;
    public static final int FLAG_SIMULATION = 4;
    /** Holds the spawn area while the server runs. */
    public static final TicketType START = new TicketType(0L, FLAG_LOADING | FLAG_SIMULATION);

    public boolean doesSimulate() {
        return (flags & FLAG_SIMULATION) != 0;
    }
}

// Stand-in for net.neoforged.fml.event.IModBusEvent (NeoForge): only what the mod calls.
package net.neoforged.fml.event;

/** Marks events posted on mod buses. */
public interface IModBusEvent {
}

// Stand-in for net.minecraft.network.syncher.EntityDataAccessor (Minecraft): only what the mod calls.
package net.minecraft.network.syncher;

/** The id and serializer of one synched value. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}

// Stand-in for net.minecraft.network.syncher.EntityDataSerializer (Minecraft): only what the mod calls.
package net.minecraft.network.syncher;

/** A synched value type (the stand-in has no network to write it to). */
public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}

// Stand-in for net.minecraft.network.syncher.EntityDataSerializer (Minecraft): only what the mod calls.
package net.minecraft.network.syncher;

/** How a synched value type is copied (the stand-in has no network to write it to). */
public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}

// Stand-in for net.minecraft.world.level.entity.EntityTypeTest (Minecraft): only what the mod calls.
package net.minecraft.world.level.entity;

/** Tests whether an entity is of a class, and casts it. */
public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override
            public T tryCast(B entity) {
                return type.isInstance(entity) ? type.cast(entity) : null;
            }
        };
    }

    T tryCast(B entity);
}

// Stand-in for net.minecraft.world.entity.EntityReference (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Objects;
import java.util.UUID;

import com.mojang.serialization.Codec;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.Level;

/** A reference to an entity by UUID, resolved in a level when needed. */
public final class EntityReference<T extends Entity> {
    private final UUID uuid;

    private EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public static <T extends Entity> EntityReference<T> of(UUID uuid) {
        return new EntityReference<>(uuid);
    }

    public static <T extends Entity> EntityReference<T> of(T entity) {
        return new EntityReference<>(entity.getUUID());
    }

    public static <T extends Entity> Codec<EntityReference<T>> codec() {
        return UUIDUtil.CODEC.xmap(EntityReference::of, EntityReference::getUUID);
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean matches(Entity entity) {
        return uuid.equals(entity.getUUID());
    }

    /**
     * Only the UUID is kept, so every call looks the entity up again; Minecraft's reference made
     * from an entity also keeps that entity object.
     */
    public T getEntity(Level level, Class<T> type) {
        Entity entity = level.getEntity(uuid);
        if (entity == null && level.getServer() != null) entity = level.getServer().getPlayerList().getPlayer(uuid);
        return type.isInstance(entity) ? type.cast(entity) : null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EntityReference<?> reference && reference.uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid);
    }
}

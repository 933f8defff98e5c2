// Stand-in for net.minecraft.world.entity.EntityType (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

/** A kind of entity: how to make one, its category and size, its loot table. */
public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    private final String descriptionId;
    private final Optional<ResourceKey<LootTable>> lootTable;

    EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune,
            ResourceKey<EntityType<?>> id, boolean noLootTable) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.descriptionId = "entity." + id.identifier().getNamespace() + "." + id.identifier().getPath();
        this.lootTable = noLootTable ? Optional.empty() : Optional.of(ResourceKey.create(Registries.LOOT_TABLE,
                id.identifier().withPrefix("entities/")));
    }

    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    /**
     * Minecraft's create first gives null for a type whose feature flags are not enabled in the
     * level; this stub always calls the factory.
     */
    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    /** Makes and loads the entity a saved document describes (its "id" names the type). */
    public static Optional<Entity> create(net.minecraft.world.level.storage.ValueInput input, Level level, EntitySpawnReason reason) {
        return input.getString("id").map(Identifier::tryParse).flatMap(id -> BuiltInRegistries.ENTITY_TYPE.get(id))
                .map(type -> type.value().create(level, reason)).map(entity -> {
                    entity.load(input);
                    return (Entity) entity;
                });
    }

    /** Creates, places, prepares and adds an entity; null if it could not be made. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        // Minecraft's spawn also takes an item stack and a customizer, and for a mob sets the head
        // and body rotation and plays its ambient sound; this stub only snaps the entity to the
        // block centre with a random yaw, prepares it and adds it.
        T entity = create(level, reason);
        if (entity == null) return null;
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        level.addFreshEntity(entity);
        return entity;
    }

    public MobCategory getCategory() {
        return category;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Always false for types built here, because this stub's Builder has no fireImmune() method as
     * Minecraft's has.
     */
    public boolean fireImmune() {
        return fireImmune;
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        return lootTable;
    }

    @Override
    public String toString() {
        return descriptionId;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean fireImmune;
        private boolean noLootTable;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> noLootTable() {
            noLootTable = true;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> id) {
            return new EntityType<>(factory, category, width, height, fireImmune, id, noLootTable);
        }
    }
}

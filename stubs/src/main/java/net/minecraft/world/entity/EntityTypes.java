// Stand-in for net.minecraft.world.entity.EntityTypes (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.animal.fish.AbstractFish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;

/** The vanilla entity types the mod and the stand-in use. */
public final class EntityTypes {
    public static final EntityType<Cat> CAT = register("cat", EntityType.Builder.of(Cat::new, MobCategory.CREATURE).sized(0.6F, 0.7F));
    public static final EntityType<Villager> VILLAGER = register("villager",
            EntityType.Builder.of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    public static final EntityType<Creeper> CREEPER = register("creeper",
            EntityType.Builder.of(Creeper::new, MobCategory.MONSTER).sized(0.6F, 1.7F));
    public static final EntityType<Enderman> ENDERMAN = register("enderman",
            EntityType.Builder.of(Enderman::new, MobCategory.MONSTER).sized(0.6F, 2.9F));
    public static final EntityType<Phantom> PHANTOM = register("phantom",
            EntityType.Builder.of(Phantom::new, MobCategory.MONSTER).sized(0.9F, 0.5F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).noLootTable());
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber",
            EntityType.Builder.<FishingHook>of(FishingHook::new, MobCategory.MISC).sized(0.25F, 0.25F).noLootTable());
    public static final EntityType<Player> PLAYER = register("player",
            EntityType.Builder.<Player>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).noLootTable());
    /**
     * Cod and salmon both create a plain AbstractFish here, where Minecraft creates Cod and Salmon
     * instances.
     */
    public static final EntityType<AbstractFish> COD = register("cod",
            EntityType.Builder.<AbstractFish>of(AbstractFish::new, MobCategory.WATER_AMBIENT).sized(0.5F, 0.3F));
    public static final EntityType<AbstractFish> SALMON = register("salmon",
            EntityType.Builder.<AbstractFish>of(AbstractFish::new, MobCategory.WATER_AMBIENT).sized(0.7F, 0.4F));

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }
}

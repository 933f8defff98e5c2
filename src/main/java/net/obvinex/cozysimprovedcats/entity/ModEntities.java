package net.obvinex.cozysimprovedcats.entity;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.platform.PlatformRegistries;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Registers the improved cat's entity type when the class loads. It is a plain EntityType value,
 * compared with == by the spawn code.
 */
public final class ModEntities {
    /**
     * The restoration code hard-codes this id when it reads and converts saved cats.
     */
    public static final ResourceKey<EntityType<?>> IMPROVED_CAT_KEY = ResourceKey.create(Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath("cozys-improved-cats", "improved_cat"));
    /**
     * A creature, as the dimensional spawn code expects, with the vanilla cat's size.
     */
    public static final EntityType<ImprovedCatEntity> IMPROVED_CAT = PlatformRegistries.register(
            BuiltInRegistries.ENTITY_TYPE, IMPROVED_CAT_KEY,
            EntityType.Builder.of(ImprovedCatEntity::new, MobCategory.CREATURE)
                    .sized(0.6F, 0.7F)
                    .build(IMPROVED_CAT_KEY));

    private ModEntities() {
    }

    /**
     * Calling this loads the class, which runs the registration above; later calls do nothing.
     */
    public static void registerModEntities() {
    }
}

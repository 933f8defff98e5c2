// Stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/** The attribute supplier of each living entity type; mods add theirs through NeoForge's creation event. */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        // The table fills on first use with only these eight types, and any other type throws
        // here, while Minecraft holds a supplier for every vanilla living type.
        if (SUPPLIERS.isEmpty()) {
            SUPPLIERS.put(EntityTypes.PLAYER, Player.createAttributes().build());
            SUPPLIERS.put(EntityTypes.CAT, Cat.createAttributes().build());
            SUPPLIERS.put(EntityTypes.VILLAGER, LivingEntity.createLivingAttributes().add(Attributes.MOVEMENT_SPEED, 0.5).build());
            SUPPLIERS.put(EntityTypes.CREEPER, Monster.createMonsterAttributes().build());
            // Only the 40 health is added for the enderman, while Minecraft also raises its speed,
            // attack damage and follow range; the creeper likewise lacks Minecraft's 0.25 movement
            // speed.
            SUPPLIERS.put(EntityTypes.ENDERMAN, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40.0).build());
            SUPPLIERS.put(EntityTypes.PHANTOM, Monster.createMonsterAttributes().build());
            SUPPLIERS.put(EntityTypes.COD, LivingEntity.createLivingAttributes().add(Attributes.MAX_HEALTH, 3.0).build());
            SUPPLIERS.put(EntityTypes.SALMON, LivingEntity.createLivingAttributes().add(Attributes.MAX_HEALTH, 3.0).build());
        }
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) throw new IllegalStateException("No attribute supplier for " + type);
        return supplier;
    }

    public static boolean hasSupplier(EntityType<?> type) {
        getSupplier(EntityTypes.PLAYER);
        return SUPPLIERS.containsKey(type);
    }

    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        getSupplier(EntityTypes.PLAYER);
        SUPPLIERS.put(type, supplier);
    }
}

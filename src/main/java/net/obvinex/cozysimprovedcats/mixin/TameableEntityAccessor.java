/*
 * Exposes TamableAnimal's private static owner-UUID data key so the synchronized owner entry can
 * be referenced.
 */
package net.obvinex.cozysimprovedcats.mixin;

import java.util.Optional;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TamableAnimal.class)
public interface TameableEntityAccessor {
    @Accessor("DATA_OWNERUUID_ID")
    static EntityDataAccessor<Optional<EntityReference<LivingEntity>>> getOWNER_UUID() {
        // Mixin replaces this body, so reaching the throw means the accessor was not applied.
        throw new AssertionError("Mixin accessor not applied");
    }
}

/*
 * Mixin invoker that lets code call AgeableMob's age lock setter by casting an AgeableMob to this
 * interface.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.minecraft.world.entity.AgeableMob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes AgeableMob's age lock setter. */
@Mixin(AgeableMob.class)
public interface AgeableMobAccessor {
    @Invoker("setAgeLocked")
    void cozycats$setAgeLocked(boolean locked);
}

/*
 * Reports every server-side target assignment on an improved cat to its attack-recovery component
 * before setTarget changes anything.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Observes direct public target assignment before synchronized target data is
/// produced, letting composed attack state yield immediately.
@Mixin(Mob.class)
public abstract class MobRecoveryTargetMixin {
    /**
     * HEAD runs before the new target is stored, so recovery sees the write first, including a
     * null target.
     */
    @Inject(method = "setTarget", at = @At("HEAD"))
    private void cozycats$observeTarget(
        final LivingEntity target,
        final CallbackInfo info
    ) {
        // Client-side cats and cats without a recovery component are skipped.
        if ((Object) this instanceof final ImprovedCatEntity cat
            && !cat.level().isClientSide() && cat.attackRecovery() != null)
            cat.attackRecovery().targetWritten(target);
    }
}

/*
 * Calls CatRecoveryTeleport.allows at the start of canTeleportTo for every TamableAnimal, cats or
 * not.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.entity.state.CatRecoveryTeleport;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.TamableAnimal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Rejects teleport landing spots that CatRecoveryTeleport does not allow.
@Mixin(TamableAnimal.class)
abstract class CatRecoveryLandingMixin {
    @Inject(method = "canTeleportTo", at = @At("HEAD"), cancellable = true)
    private void cozy$guardLanding(final BlockPos position, final CallbackInfoReturnable<Boolean> callback) {
        // A refusal cancels with false; an allowed spot falls through to the vanilla checks, so
        // this can only narrow where the animal may land.
        if (!CatRecoveryTeleport.allows((TamableAnimal) (Object) this, position)) {
            callback.setReturnValue(false);
        }
    }
}

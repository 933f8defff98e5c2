/*
 * Makes Enderman.isBeingStaredBy return false for server players accepted by
 * CatOriginBenefits.protectsGaze.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.entity.state.CatOriginBenefits;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Endermen ignore the stare of players whose gaze is protected by a cat origin benefit.
@Mixin(Enderman.class)
abstract class EndCatGazeMixin {
    @Inject(method = "isBeingStaredBy", at = @At("HEAD"), cancellable = true)
    private void cozycats$protectedGaze(final Player player, final CallbackInfoReturnable<Boolean> result) {
        // Client-side players and unprotected players fall through to the vanilla stare check.
        if (player instanceof ServerPlayer owner && CatOriginBenefits.protectsGaze(owner)) {
            result.setReturnValue(false);
        }
    }
}

/*
 * Adjusts FollowOwnerGoal.maybeTeleportTo for ImprovedCatEntity. At entry, the teleport is
 * cancelled with false when the cat's fetching state asks for follow teleports to be suppressed.
 * At return, a true result triggers CatFeedback.teleported. Goals whose f_25283_ is any other kind
 * of animal run unchanged.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.entity.behavior.CatFeedback;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FollowOwnerGoal.class)
public abstract class FollowOwnerTeleportMixin {
    @Shadow @Final private TamableAnimal f_25283_;

    @Inject(method = "maybeTeleportTo", at = @At("HEAD"), cancellable = true)
    private void cozycats$preserveFetch(int x, int y, int z, CallbackInfoReturnable<Boolean> result) {
        if ((Object) f_25283_ instanceof ImprovedCatEntity cat && cat.fetching().suppressFollowTeleport()) {
            // Cancelling at HEAD returns false before the original body runs, so no teleport
            // happens and no feedback follows.
            result.setReturnValue(false);
        }
    }

    @Inject(method = "maybeTeleportTo", at = @At("RETURN"))
    private void cozycats$teleportFeedback(int x, int y, int z, CallbackInfoReturnable<Boolean> result) {
        if (result.getReturnValueZ() && (Object) f_25283_ instanceof ImprovedCatEntity cat) {
            CatFeedback.teleported(cat);
        }
    }
}

package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.goals.CatHomeGoal;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SitWhenOrderedToGoal.class)
public abstract class SitWhenOrderedToGoalMixin {
    @Shadow
    @Final
    private TamableAnimal mob;

    /**
     * Keeps a server-side improved cat that was not ordered to sit out of the
     * sit goal while Cozy Home controls it or, outside home modes, while it is
     * seeking a bowl.
     */
    @Inject(method = "canUse", at = @At("RETURN"), cancellable = true)
    private void cozycats$allowOfflineCare(
        final CallbackInfoReturnable<Boolean> result
    ) {
        // This can only turn a true result into false. A cat ordered to sit, one with unreadable
        // data, or one on the client keeps vanilla's answer.
        if (!result.getReturnValueZ()
            || !(mob instanceof final ImprovedCatEntity cat)
            || cat.isOrderedToSit() || !cat.hasReadableData()
            || cat.level().isClientSide()) return;
        // && binds tighter than ||. Sitting is refused under home control, or when the mode needs
        // no home and bowl seeking prepares; prepare(null) is only called in that second case.
        if (CatHomeGoal.controlled(cat)
            || !cat.featureState().mode().requiresHome()
                && cat.bowlSeeking().prepare(null)) {
            result.setReturnValue(false);
        }
    }
}

/*
 * Wraps TargetGoal's continuation check. An improved cat with a recovery component answers through
 * fromTargetGoal with flag false, receiving the original check as a callback. All other mobs get
 * the original answer.
 */
package net.obvinex.cozysimprovedcats.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/// Wraps the generic target continuation predicate, preserving every subclass
/// behavior beneath one shared recovery decision.
@Mixin(TargetGoal.class)
public abstract class TargetGoalRecoveryMixin extends Goal {
    @Shadow
    @Final
    protected Mob mob;

    @WrapMethod(method = "canContinueToUse")
    private boolean cozycats$retaliationContinuation(
        final Operation<Boolean> original
    ) {
        // Whatever fromTargetGoal returns becomes the goal's continuation result.
        if (this.mob instanceof final ImprovedCatEntity cat && cat.attackRecovery() != null
        ) return cat.attackRecovery().fromTargetGoal(this, false, original::call);
        return original.call();
    }
}

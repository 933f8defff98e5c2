/*
 * Hands HurtByTargetGoal's start to an improved cat's attack-recovery component as a callback,
 * with the flag true. Other mobs run the vanilla start directly, and so does a cat whose component
 * is null.
 */
package net.obvinex.cozysimprovedcats.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

import org.spongepowered.asm.mixin.Mixin;

/// Bridges the composed retaliatory target slot by wrapping the ordinary start
/// path instead of replacing the vanilla goal implementation.
@Mixin(HurtByTargetGoal.class)
public abstract class HurtByRecoveryMixin extends TargetGoal {
    /**
     * Exists only to satisfy TargetGoal's constructor so the mixin class compiles.
     */
    protected HurtByRecoveryMixin(final Mob mob, final boolean mustSee) {
        super(mob, mustSee);
    }

    @WrapMethod(method = "start")
    private void cozycats$retaliationStart(final Operation<Void> original) {
        // attackRecovery() is read twice, and this null check guards the second read.
        if (this.mob instanceof final ImprovedCatEntity cat && cat.attackRecovery() != null) {
            // The flag true marks the start path, while TargetGoalRecoveryMixin passes false for
            // continuation.
            cat.attackRecovery().fromTargetGoal(this, true, () -> {
                // Adapts the void Operation to a value-returning callback, so it yields null.
                original.call();
                return null;
            });
        } else original.call();
    }
}

package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.entity.state.CatRecovery;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Reports entity removals to CatRecovery.
@Mixin(Entity.class)
abstract class CatStorageNoticeMixin {
    /**
     * Runs at HEAD, so getRemovalReason still holds the state from before this call assigns a new
     * reason.
     */
    @Inject(method = "setRemoved", at = @At("HEAD"))
    private void cozy$observeRemoval(final Entity.RemovalReason reason, final CallbackInfo callback) {
        Entity entity = (Entity) (Object) this;
        // Only the first removal is reported; later calls keep the original reason.
        if (entity.getRemovalReason() == null) {
            CatRecovery.observe(entity, reason);
        }
    }
}

/*
 * Hooks the end of Entity.onBelowWorld and Entity.kill. For an item entity that is removed by then
 * on a server level, it hands the stack and block position to CatBedRevival.destroyed.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.entity.state.CatBedRevival;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Reports item entities destroyed by falling below the world or by being killed.
@Mixin(Entity.class)
public abstract class EntityDestructionMixin {
    @Inject(method = "onBelowWorld", at = @At("TAIL"))
    private void cozycats$voidLoss(final CallbackInfo info) {
        cozycats$destroyedItem();
    }

    @Inject(method = "kill", at = @At("TAIL"))
    private void cozycats$explicitKill(final ServerLevel level, final CallbackInfo info) {
        cozycats$destroyedItem();
    }

    private void cozycats$destroyedItem() {
        // Running at TAIL lets the isRemoved check skip items that survived the call.
        if ((Object) this instanceof ItemEntity item
            && item.isRemoved()
            && item.level() instanceof ServerLevel level) {
            CatBedRevival.destroyed(level, item.getItem(), item.blockPosition());
        }
    }
}

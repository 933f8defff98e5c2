/*
 * Hooks the start of Level.removeBlockEntity. On a server level it hands a cat bed's block entity
 * to CatHomeService.detach while the entity can still be found.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.block.CatBedBlockEntity;
import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Detaches a cat bed from its home service before its block entity is removed.
@Mixin(Level.class)
public abstract class CatBedDetachmentMixin {
    @Inject(method = "removeBlockEntity", at = @At("HEAD"))
    private void cozycats$detachBeforeBlockRemoval(final BlockPos pos, final CallbackInfo callback) {
        // The state check and block entity lookup must run at HEAD, before removal; client levels
        // and other blocks pass through untouched.
        if ((Object) this instanceof ServerLevel level
            && level.getBlockState(pos).is(ModBlocks.CAT_BED)
            && level.getBlockEntity(pos) instanceof CatBedBlockEntity bed) {
            CatHomeService.detach(bed);
        }
    }
}

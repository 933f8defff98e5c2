/*
 * Passes the level, centre chunk and radius to CatEntityLoadProtection.checkSpawn after
 * ServerLevel.waitForEntities returns.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.restoration.CatEntityLoadProtection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Checks cat entity loads around the spawn area once waitForEntities returns.
@Mixin(ServerLevel.class)
public abstract class CatSpawnChunkCheckMixin {

    /**
     * Injecting at RETURN runs the check only after the wait has finished.
     */
    @Inject(method = "waitForEntities", at = @At("RETURN"))
    private void cozycats$checkSpawnEntityLoads(ChunkPos pos, int radius, CallbackInfo ci) {
        CatEntityLoadProtection.checkSpawn((ServerLevel) (Object) this, pos, radius);
    }
}

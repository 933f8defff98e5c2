/*
 * Before LevelStorageSource creates access to a world, resolves that world's directory and runs
 * two restoration gates on it. Both the checked and the unchecked creation paths are covered. An
 * IOException from either gate propagates out of the creation call.
 */
package net.obvinex.cozysimprovedcats.mixin;

import java.io.IOException;
import java.nio.file.Path;

import net.obvinex.cozysimprovedcats.restoration.RestorationOfflineControl;
import net.obvinex.cozysimprovedcats.restoration.TamedCatUninstall;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelStorageSource.class)
public abstract class RestorationOfflineFenceMixin {
    @Shadow
    public abstract Path getLevelPath(String levelId);

    /**
     * Hooking both entry points leaves neither creation path ungated.
     */
    @Inject(
        method = { "createAccess", "validateAndCreateAccess" },
        at = @At("HEAD")
    )
    private void cozycats$refuseUnresolvedOfflineWorld(
        final String levelId,
        final CallbackInfoReturnable<LevelStorageSource.LevelStorageAccess> callback
    ) throws IOException {
        final Path worldPath = this.getLevelPath(levelId);
        // TamedCatUninstall checks only after this gate returns normally.
        RestorationOfflineControl.requireMayOpen(worldPath);
        TamedCatUninstall.requireMayOpen(worldPath);
    }
}

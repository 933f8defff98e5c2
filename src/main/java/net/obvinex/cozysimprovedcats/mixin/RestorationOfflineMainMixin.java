package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.restoration.TamedCatUninstall;
import net.minecraft.server.Main;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Main.class)
public abstract class RestorationOfflineMainMixin {
    /// Prevents explicit offline mode from falling through to native argument
    /// parsing. Only no arguments and bare `nogui` are admitted.
    @Inject(method = "main", at = @At("HEAD"), cancellable = true)
    private static void cozycats$refuseUnsupportedOfflineArguments(
        final String[] args,
        final CallbackInfo callback
    ) {
        // Applies only when offline uninstall is configured. Any nonzero argv status cancels main
        // and exits with 2 before native argument parsing starts.
        if (TamedCatUninstall.configured()
            && TamedCatUninstall.argvStatus(args) != 0) {
            callback.cancel();
            System.err.println(
                "COZYCATS_OFFLINE state=REFUSED wholeWorldComplete=false: "
                    + "explicit offline mode supports only empty argv or "
                    + "bare nogui; native flags are not admitted"
            );
            System.exit(2);
        }
    }

    /// Consumes explicit offline invocations before native server work can
    /// affect the target. The catch is inside this one mixin, not in a wrapper
    /// around Minecraft's `main`.
    @Inject(
        method = "main",
        at = @At(
            value = "INVOKE",
            target = "Lnet/neoforged/neoforge/server/loading/ServerModLoader;load(Z)V",
            shift = At.Shift.AFTER
        ),
        cancellable = true
    )
    private static void cozycats$consumeExplicitOfflineRequest(
        final String[] args,
        final CallbackInfo callback
    ) {
        // Runs once ServerModLoader.load has finished, then cancels the rest of main, so the
        // ordinary server never starts in offline mode.
        if (!TamedCatUninstall.configured()) return;
        callback.cancel();
        int status;
        try {
            // Any Throwable, including errors, maps to exit status 2, the same status used for
            // refused arguments. System.exit then ends the JVM either way.
            status = TamedCatUninstall.runConfigured();
        } catch (final Throwable failure) {
            CozysImprovedCats.LOGGER.error(
                "Explicit offline invocation failed; ordinary server opening "
                    + "remains cancelled",
                failure
            );
            status = 2;
        }
        System.exit(status);
    }
}

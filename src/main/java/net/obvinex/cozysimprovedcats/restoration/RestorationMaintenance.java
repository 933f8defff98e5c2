/*
 * Tells whether restoration work and cat conversion must hold off. blocked depends only on
 * TamedCatUninstall.configured(). conversionBlocked also checks, on a server, the overworld's
 * stored CatConversionState and creates that state if it is absent.
 */
package net.obvinex.cozysimprovedcats.restoration;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class RestorationMaintenance {
    private RestorationMaintenance() {}

    public static boolean blocked(Level level) {
        return TamedCatUninstall.configured();
    }

    public static boolean conversionBlocked(Level level) {
        return blocked(level) || level instanceof ServerLevel server &&
                server.getServer().overworld().getDataStorage().computeIfAbsent(
                        CatConversionState.TYPE).replacementDisabled();
    }
}

package net.obvinex.cozysimprovedcats.event;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatBedRevival;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/**
 * Brings loaded cats and pending bed revivals in line with a newly published configuration.
 * Publishing replaces ModConfig.INSTANCE and never changes it in place, so a different reference
 * means a different configuration.
 */
public final class CatConfigReconciliation {
    /**
     * Guards against registering the listener twice.
     */
    private static boolean initialized;
    /**
     * The configuration last applied; null until the first tick, which applies the one in force
     * once to whatever is loaded.
     */
    private static ModConfig applied;

    private CatConfigReconciliation() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        // Config changes are polled just before start-of-tick listeners run, so a change is
        // applied within the tick it is published in.
        PlatformEvents.ServerTickEvents.START_SERVER_TICK.register(server -> {
            ModConfig current = ModConfig.INSTANCE;
            if (current == applied) return;
            applied = current;
            for (ServerLevel level : server.getAllLevels()) {
                for (Entity entity : level.getAllEntities()) {
                    if (entity instanceof ImprovedCatEntity cat) cat.reconcileConfiguration();
                }
            }
            CatBedRevival.reconcileConfiguration(server.overworld());
        });
    }
}

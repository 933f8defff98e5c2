package net.obvinex.cozysimprovedcats.event;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatCollarDelivery;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.minecraft.server.level.ServerLevel;

/**
 * Hands over a dead cat's collar right after death. The death itself, with its snapshot, ticket
 * and queued delivery, is already recorded by the killing blow; without this the collar would
 * wait for the 20-tick retry loop.
 */
public final class CatDeathHandler {
    /**
     * Guards against registering the listener twice.
     */
    private static boolean initialized;

    private CatDeathHandler() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        // Delivery itself refuses while maintenance blocks the level or revival is off, and does
        // nothing for a cat with no queued delivery.
        PlatformEvents.ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ImprovedCatEntity cat && cat.level() instanceof ServerLevel level)
                CatCollarDelivery.deliver(level, cat.featureState().petId());
        });
    }
}

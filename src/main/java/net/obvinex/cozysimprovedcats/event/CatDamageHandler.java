package net.obvinex.cozysimprovedcats.event;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatOwnership;
import net.obvinex.cozysimprovedcats.platform.PlatformEvents;
import net.minecraft.world.InteractionResult;

/**
 * Refuses friendly fire on tamed cats: a player's attack on a tamed cat is cancelled when he is
 * its owner (behavior.preventOwnerFriendlyFireToCat) or when any player's attack is refused
 * (behavior.preventAnyFriendlyFireToCat).
 */
public final class CatDamageHandler {
    /**
     * Guards against registering the listener twice.
     */
    private static boolean initialized;

    private CatDamageHandler() {}

    public static void init() {
        if (initialized) return;
        initialized = true;
        // FAIL cancels the attack; PASS leaves it to the game and to other listeners.
        PlatformEvents.AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            if (!(entity instanceof ImprovedCatEntity cat) || !cat.isTame()) return InteractionResult.PASS;
            ModConfig.BehaviorConfig behavior = ModConfig.INSTANCE.behavior;
            return behavior.preventAnyFriendlyFireToCat
                    || behavior.preventOwnerFriendlyFireToCat && CatOwnership.isOwner(cat, player)
                    ? InteractionResult.FAIL : InteractionResult.PASS;
        });
    }
}

/*
 * Decides whether a player may act on a cat and returns the first failing reason as a Decision.
 * control and care both run target's shared checks in a fixed order, then differ on ownership.
 * control always requires the owner, while care admits non-owners when allowNonOwnerCare is on.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.UUID;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.world.entity.player.Player;

/** Side, identity and range checks for acting on a cat. */
public final class CatPermissions {
    public enum Decision {
        ALLOWED,
        CLIENT_SIDE,
        DISABLED,
        INVALID_CAT,
        WRONG_IDENTITY,
        WRONG_DIMENSION,
        TOO_FAR,
        NOT_OWNER
    }

    private CatPermissions() {
    }

    public static Decision control(ImprovedCatEntity cat, Player actor,
                                   UUID expectedPet, double range, boolean enabled) {
        Decision target = target(cat, actor, expectedPet, range, enabled);
        if (target != Decision.ALLOWED) return target;
        return CatOwnership.isOwner(cat, actor) ? Decision.ALLOWED : Decision.NOT_OWNER;
    }

    public static Decision care(ImprovedCatEntity cat, Player actor, double range) {
        // Passes the cat's own pet id as the expected one and enabled as true, so care has no
        // caller-supplied identity or switch to fail.
        Decision target = target(cat, actor, cat.featureState().petId(), range, true);
        if (target != Decision.ALLOWED) return target;
        if (ModConfig.INSTANCE.behavior.allowNonOwnerCare
            || CatOwnership.isOwner(cat, actor)) return Decision.ALLOWED;
        return Decision.NOT_OWNER;
    }

    /**
     * The order sets which reason is reported: side first, then maintenance and the switch, and
     * only then the cat's data, identity, dimension and distance.
     */
    private static Decision target(ImprovedCatEntity cat, Player actor,
                                   UUID expectedPet, double range, boolean enabled) {
        if (cat.level().isClientSide() || actor.level().isClientSide())
            return Decision.CLIENT_SIDE;
        if (RestorationMaintenance.blocked(cat.level())) return Decision.DISABLED;
        if (!enabled) return Decision.DISABLED;
        if (!cat.hasReadableData() || !cat.isAlive() || cat.isRemoved() || !cat.isTame())
            return Decision.INVALID_CAT;
        if (!cat.featureState().petId().equals(expectedPet)) return Decision.WRONG_IDENTITY;
        if (actor.level() != cat.level()) return Decision.WRONG_DIMENSION;
        // A non-finite or negative range counts as TOO_FAR. Distances are compared squared, so a
        // range of 4 allows a squared distance up to 16, and exactly 4 blocks passes.
        if (!Double.isFinite(range) || range < 0.0D
            || cat.distanceToSqr(actor) > range * range) return Decision.TOO_FAR;
        return Decision.ALLOWED;
    }
}

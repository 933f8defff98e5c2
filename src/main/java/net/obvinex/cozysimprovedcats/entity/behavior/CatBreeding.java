/*
 * Lets a player put a tame cat in love only with control permission within 8 blocks, and only when
 * the cat is an adult at full health with hunger at 80 or above and is not already in love.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatPermissions;
import net.minecraft.world.entity.player.Player;

public final class CatBreeding {
    private CatBreeding() {
    }

    public static boolean eligible(ImprovedCatEntity cat, Player actor) {
        return CatPermissions.control(cat, actor, cat.featureState().petId(), 8.0, true)
                == CatPermissions.Decision.ALLOWED
                && cat.getAge() == 0
                && cat.getHealth() >= cat.getMaxHealth()
                && cat.featureState().hunger() >= 80.0
                && !cat.isInLove()
                && cat.canFallInLove();
    }

    /**
     * Returns false without changing state unless eligible holds.
     */
    public static boolean treat(ImprovedCatEntity cat, Player actor) {
        if (!eligible(cat, actor)) {
            return false;
        }
        cat.setInLove(actor);
        return true;
    }
}

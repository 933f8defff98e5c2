/*
 * Keeps a luck effect on a lucky cat's owner. While the entity allows ability use, each tick
 * applies a short luck effect whenever the server-side owner lacks one. Each application counts as
 * an ability use and fires the advancement trigger. Affinity grows by 1 on ticks when the cat
 * isn't sitting.
 */
package net.obvinex.cozysimprovedcats.classes.custom;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.classes.CatClassHandler;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

public class LuckyHandler implements CatClassHandler {

    @Override
    public void tick(ImprovedCatEntity cat) {
        updateAffinity(cat);
        if (cat.ableToUseAbility()) tryActivateAbility(cat);
    }

    @Override
    public boolean tryActivateAbility(ImprovedCatEntity cat) {
        Player owner = (cat.getOwner() instanceof Player p) ? p : null;
        if (!(owner instanceof ServerPlayer)) return false;

        // The effect is applied only when no luck is active, so the 200-tick, level-I ambient
        // effect is renewed just after it ends rather than stacked.
        boolean ownerBuffed = owner.hasEffect(MobEffects.LUCK);

        if (!ownerBuffed) {
            owner.addEffect(new MobEffectInstance(
                    MobEffects.LUCK,
                    200,
                    0,
                    true,
                    true
            ));

            ServerPlayer serverOwner = cat.getServerOwner();
            if (serverOwner != null) {
                ModCriteria.ABILITY_LUCKY.trigger(serverOwner);
            }
            cat.incrementAbilityCount();
        }

        // Returns true even when the owner was already lucky and nothing happened.
        return true;
    }

    @Override
    public void updateAffinity(ImprovedCatEntity cat) {
        if (!cat.isOrderedToSit()){
            cat.incrementAffinityXp(1);
        }
    }
}

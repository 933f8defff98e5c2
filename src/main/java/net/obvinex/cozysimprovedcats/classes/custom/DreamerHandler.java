/*
 * Builds up stored experience for a dreamer cat and pays it out to the owner as experience
 * bottles. Every tick adds affinity progress while the cat isn't sitting. When the entity allows
 * it, the tick also adds a random amount to the total stored on the cat; crossing the threshold
 * delivers the reward, fires the advancement trigger and resets the total.
 */
package net.obvinex.cozysimprovedcats.classes.custom;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.classes.CatClassHandler;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.ClassRewardDelivery;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class DreamerHandler implements CatClassHandler {

    /**
     * Stored total that triggers a payout; at affinity 3 the gain averages 1.5 per call, so a
     * payout takes roughly 16000 eligible ticks.
     */
    private static final int XP_THRESHOLD = 24000;

    @Override
    public void tick(ImprovedCatEntity cat) {
        updateAffinity(cat);
        if (cat.ableToUseAbility()) tryActivateAbility(cat);
    }

    @Override
    public boolean tryActivateAbility(ImprovedCatEntity cat) {
        int affinity = cat.getAffinityLevel();

        // The bottle count equals the affinity level from 2 to 5; any other level yields one
        // bottle.
        int bottles = switch (affinity) {
            case 2 -> 2;
            case 3 -> 3;
            case 4 -> 4;
            case 5 -> 5;
            default -> 1;
        };

        int storedXp = cat.getDreamerStoredXp();
        // Adds between 0 and affinity inclusive, so affinity 0 never accumulates anything.
        storedXp += cat.getRandom().nextIntBetweenInclusive(0, affinity);

        if (storedXp >= XP_THRESHOLD) {
            Player owner = (cat.getOwner() instanceof Player p) ? p : null;
            // Only a server-side owner receives the bottles, yet the trigger, use count and reset
            // below still run without one.
            if (owner instanceof ServerPlayer serverOwner) {
                ItemStack reward = new ItemStack(Items.EXPERIENCE_BOTTLE, bottles);
                // When the delivery queue refuses the stack, it goes to the inventory, and is
                // dropped if the inventory is full.
                if (!ClassRewardDelivery.queue(cat, serverOwner, reward)) {
                    if (!owner.getInventory().add(reward)) {
                        owner.drop(reward, false, Prediction.SERVER_ONLY);
                    }
                }
            }

            ServerPlayer triggerTarget = cat.getServerOwner();
            if (triggerTarget != null) {
                ModCriteria.ABILITY_DREAMER.trigger(triggerTarget);
            }
            cat.incrementAbilityCount();
            storedXp = 0;
        }

        // Written back on every call so progress persists on the cat between ticks.
        cat.setDreamerStoredXp(storedXp);

        // Reports success even when no payout happened.
        return true;
    }

    @Override
    public void updateAffinity(ImprovedCatEntity cat) {
        if (!cat.isOrderedToSit()) {
            cat.incrementAffinityXp(1);
        }
    }
}

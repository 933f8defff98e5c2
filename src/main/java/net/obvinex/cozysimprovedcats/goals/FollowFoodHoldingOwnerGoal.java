package net.obvinex.cozysimprovedcats.goals;

import java.util.function.Predicate;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.mixin.TemptGoalAccessor;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A tempt goal for tame cats that follows only the owner, and only while he holds food in either
 * hand. Other players holding food are passed over.
 */
public class FollowFoodHoldingOwnerGoal extends TemptGoal {
    private final ImprovedCatEntity cat;

    public FollowFoodHoldingOwnerGoal(ImprovedCatEntity cat, double speed, Predicate<ItemStack> food) {
        super(cat, speed, food, false);
        this.cat = cat;
    }

    /**
     * The plain check runs first, so its calm-down after a stop still applies; it succeeds when
     * any player within tempt range holds food. The owner must then be within that range himself
     * and hold food the goal's own predicate accepts, and he becomes the one followed.
     */
    @Override
    public boolean canUse() {
        if (!super.canUse() || !(cat.getOwner() instanceof Player owner) || owner.isSpectator()) return false;
        double range = cat.getAttributeValue(Attributes.TEMPT_RANGE);
        Predicate<ItemStack> food = ((TemptGoalAccessor) this).getTemptItemPredicate();
        if (cat.distanceToSqr(owner) > range * range
                || !food.test(owner.getMainHandItem()) && !food.test(owner.getOffhandItem())) return false;
        player = owner;
        return true;
    }
}

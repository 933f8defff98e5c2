/*
 * Keeps the cat's goal selector matched to its state. refresh removes the native tempt goal, keeps
 * only the owner-food goal for tame cats or the taming-food goal for wild ones, and adds or
 * removes the home goal as home control changes. The water-follow, fetch, bowl and reward-carry
 * goals are added only when missing. Every goal is built once here, so presence checks can compare
 * by identity and repeated refresh calls add no duplicates.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import java.util.function.Predicate;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.ClassRewardDelivery;
import net.obvinex.cozysimprovedcats.goals.CatBowlGoal;
import net.obvinex.cozysimprovedcats.goals.CatFetchGoal;
import net.obvinex.cozysimprovedcats.goals.CatHomeGoal;
import net.obvinex.cozysimprovedcats.goals.CatWaterFollowGoal;
import net.obvinex.cozysimprovedcats.goals.FollowFoodHoldingOwnerGoal;
import net.obvinex.cozysimprovedcats.mixin.CatEntityAccessor;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.item.ItemStack;

public final class CatGoalController {
    private final ImprovedCatEntity cat;
    private final GoalSelector selector;
    private final TemptGoal nativeTempt;
    private final TemptGoal wildTempt;
    private final FollowFoodHoldingOwnerGoal ownerFood;
    private final CatHomeGoal home;
    private final CatWaterFollowGoal waterFollow;
    private final CatBowlGoal bowl;
    private final CatFetchGoal fetch;
    private final ClassRewardDelivery.CarryGoal carryReward;

    public CatGoalController(ImprovedCatEntity cat, GoalSelector selector, Predicate<ItemStack> tameFood) {
        this.cat = cat;
        this.selector = selector;
        // May be null; refresh checks before removing it.
        nativeTempt = ((CatEntityAccessor) cat).cozycats$getNativeTemptGoal();
        wildTempt = new TemptGoal(cat, 0.6, tameFood, false);
        ownerFood = new FollowFoodHoldingOwnerGoal(cat, 0.9, cat::isFood);
        home = new CatHomeGoal(cat);
        waterFollow = new CatWaterFollowGoal(cat);
        bowl = new CatBowlGoal(cat);
        fetch = new CatFetchGoal(cat);
        carryReward = new ClassRewardDelivery.CarryGoal(cat);
    }

    public void refresh() {
        // Removed on every refresh so only the controller's own tempt goal runs.
        if (nativeTempt != null && contains(nativeTempt)) selector.removeGoal(nativeTempt);

        // Tame cats follow an owner holding food at speed 0.9; wild cats chase taming food at 0.6,
        // both at priority 3.
        TemptGoal wanted = cat.isTame() ? ownerFood : wildTempt;
        TemptGoal unwanted = cat.isTame() ? wildTempt : ownerFood;

        if (contains(unwanted)) selector.removeGoal(unwanted);
        if (!contains(wanted)) selector.addGoal(3, wanted);

        // The home goal runs at priority 2 only while CatHomeGoal.controlled holds, and is removed
        // when it stops.
        boolean installed = selector.getAvailableGoals().stream().anyMatch(wrapped -> wrapped.getGoal() == home);
        if (CatHomeGoal.controlled(cat) && !installed) selector.addGoal(2, home);
        if (!CatHomeGoal.controlled(cat) && installed) selector.removeGoal(home);

        // Each of these is added once and then stays installed regardless of state.
        if (selector.getAvailableGoals().stream().noneMatch(wrapped -> wrapped.getGoal() == waterFollow))
            selector.addGoal(3, waterFollow);
        if (selector.getAvailableGoals().stream().noneMatch(wrapped -> wrapped.getGoal() == fetch))
            selector.addGoal(2, fetch);
        if (selector.getAvailableGoals().stream().noneMatch(wrapped -> wrapped.getGoal() == bowl))
            selector.addGoal(2, bowl);
        if (selector.getAvailableGoals().stream().noneMatch(wrapped -> wrapped.getGoal() == carryReward))
            selector.addGoal(3, carryReward);
    }

    private boolean contains(TemptGoal goal) {
        return selector.getAvailableGoals().stream().anyMatch(wrapped -> wrapped.getGoal() == goal);
    }
}

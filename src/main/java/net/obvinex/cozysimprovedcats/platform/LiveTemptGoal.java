/*
 * Extends TemptGoal with a stack predicate held at construction and exposed through accepts. The
 * superclass still receives a fixed Ingredient made from Items.f_42526_.
 */
package net.obvinex.cozysimprovedcats.platform;

import java.util.function.Predicate;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

/** A [TemptGoal] driven by a live predicate instead of a fixed [Ingredient]. */
public class LiveTemptGoal extends TemptGoal {
    private final Predicate<ItemStack> food;
    public LiveTemptGoal(PathfinderMob mob, double speed, Predicate<ItemStack> food,
                         boolean followingTargetEvenIfNotSeen) {
        // The Ingredient is built from Items.f_42526_ alone; the predicate passed to this
        // constructor is not part of it.
        super(mob, speed, Ingredient.m_43929_(new ItemLike[]{Items.f_42526_}), followingTargetEvenIfNotSeen);
        this.food = food;
    }
    public boolean accepts(ItemStack stack) {
        // A null stack gives false without calling the predicate.
        return stack != null && food.test(stack);
    }
}

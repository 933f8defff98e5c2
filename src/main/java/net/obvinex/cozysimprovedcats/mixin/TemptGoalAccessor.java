/*
 * Exposes TemptGoal's private predicate that decides which item stacks tempt the mob.
 */
package net.obvinex.cozysimprovedcats.mixin;

import java.util.function.Predicate;

import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TemptGoal.class)
public interface TemptGoalAccessor {
    @Accessor("items")
    Predicate<ItemStack> getTemptItemPredicate();
}

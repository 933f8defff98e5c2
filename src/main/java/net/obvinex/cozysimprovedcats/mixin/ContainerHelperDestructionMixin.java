package net.obvinex.cozysimprovedcats.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.obvinex.cozysimprovedcats.entity.state.CatInventoryDestruction;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Reports the part of a stack removed by ContainerHelper's clear-or-count helper.
 */
@Mixin(ContainerHelper.class)
public abstract class ContainerHelperDestructionMixin {

    @WrapOperation(
            method = "clearOrCountMatchingItems(Lnet/minecraft/world/item/ItemStack;Ljava/util/function/Predicate;IZ)I",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V"))
    private static void cozycats$deleted(
        final ItemStack stack,
        final int amount,
        final Operation<Void> original
    ) {
        // The copy is taken before shrinking and capped at the stack size, so shrinking a 5-item
        // stack by 64 reports 5 items; a non-positive amount reports EMPTY.
        ItemStack removed = amount > 0 ? stack.copyWithCount(Math.min(amount, stack.getCount())) : ItemStack.EMPTY;
        original.call(stack, amount);
        CatInventoryDestruction.deleted(removed);
    }
}

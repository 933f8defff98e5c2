/*
 * Wraps the clear command's call to Inventory.clearOrCountMatchingItems. When items are really
 * removed on a server level, and not just counted, a CatInventoryDestruction context at the
 * player's block position is entered before the removal and restored afterwards. Deletions
 * reported during the call can then be tied to that level and position.
 */
package net.obvinex.cozysimprovedcats.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.function.Predicate;

import net.obvinex.cozysimprovedcats.entity.state.CatInventoryDestruction;
import net.minecraft.server.commands.ClearInventoryCommands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Runs the clear command's item removal inside a CatInventoryDestruction context.
 */
@Mixin(ClearInventoryCommands.class)
public abstract class ClearInventoryCommandsMixin {
    @WrapOperation(
        method = "clearInventory",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Inventory;clearOrCountMatchingItems(Ljava/util/function/Predicate;ZILnet/minecraft/world/Container;)I"))
    private static int cozycats$clearContext(final Inventory inventory, final Predicate<ItemStack> predicate, final boolean test, final int count, final Container crafting, final Operation<Integer> original) {
        // Test runs only count matching items, so they pass through without a context.
        if (!test && inventory.player.level() instanceof ServerLevel level) {
            // enter returns the previously active context; leave restores it in the finally block
            // even if removal throws, so nested contexts unwind in order.
            CatInventoryDestruction.Context previous = CatInventoryDestruction.enter(level, inventory.player.blockPosition());
            try {
                return original.call(inventory, predicate, false, count, crafting);
            } finally {
                CatInventoryDestruction.leave(previous);
            }
        }
        return original.call(inventory, predicate, test, count, crafting);
    }
}

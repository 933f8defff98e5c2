// Stand-in for net.minecraft.server.commands.ClearInventoryCommands (Minecraft): only what the mod calls.
package net.minecraft.server.commands;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** {@code /clear}: empties the running player's inventory (the argument-free form of the vanilla command). */
public final class ClearInventoryCommands {
    private ClearInventoryCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("clear").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(context -> context.getSource().getPlayer() == null ? 0
                        : clearInventory(context.getSource(), List.of(context.getSource().getPlayer()), stack -> true, -1)));
    }

    /** Removes matching items (all when maxCount is -1; counting only when it is 0). */
    private static int clearInventory(CommandSourceStack source, Collection<ServerPlayer> targets, Predicate<ItemStack> predicate, int maxCount) {
        int total = 0;
        for (ServerPlayer player : targets) {
            total += player.getInventory().clearOrCountMatchingItems(predicate, maxCount == 0, maxCount, player.inventoryMenu.getCraftSlots());
            player.containerMenu.broadcastChanges();
        }
        if (total == 0) {
            source.sendFailure(Component.translatable("clear.failed.single", targets.iterator().next().getName()));
            return 0;
        }
        int removed = total;
        source.sendSuccess(() -> Component.translatable("commands.clear.success.single", removed,
                targets.iterator().next().getDisplayName()), true);
        return total;
    }
}

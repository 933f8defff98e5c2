// Stand-in for net.minecraft.server.commands.ClearInventoryCommands (Minecraft): only what the mod calls.
package net.minecraft.server.commands;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** {@code clear [<targets>] [<item>]}: empties the players' inventories (the source's own by default) of all or one item. */
public final class ClearInventoryCommands {
    private ClearInventoryCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // This clear accepts only an exact item id as the filter and has no maximum-count
        // argument, so maxCount is always -1. The game's clear takes an item predicate, which also
        // matches tags and components, plus an optional maximum count.
        dispatcher.register(Commands.literal("clear").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(context -> clearInventory(context.getSource(), self(context.getSource()), stack -> true, -1))
                .then(Commands.argument("targets", EntityArgument.players())
                        .executes(context -> clearInventory(context.getSource(), EntityArgument.getPlayers(context, "targets"), stack -> true, -1))
                        .then(Commands.argument("item", IdentifierArgument.id())
                                .executes(context -> clearInventory(context.getSource(), EntityArgument.getPlayers(context, "targets"),
                                        item(IdentifierArgument.getId(context, "item")), -1)))));
    }

    private static Collection<ServerPlayer> self(CommandSourceStack source) throws CommandSyntaxException {
        if (source.getPlayer() == null) throw new CommandSyntaxException("A player is required to run this command here");
        return List.of(source.getPlayer());
    }

    private static Predicate<ItemStack> item(Identifier id) throws CommandSyntaxException {
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new CommandSyntaxException("Unknown item '" + id + "'");
        return stack -> stack.is(BuiltInRegistries.ITEM.getValue(id));
    }

    /** Removes matching items (all when maxCount is -1; counting only when it is 0). */
    private static int clearInventory(CommandSourceStack source, Collection<ServerPlayer> targets, Predicate<ItemStack> predicate, int maxCount)
            throws CommandSyntaxException {
        int total = 0;
        for (ServerPlayer player : targets) {
            total += player.getInventory().clearOrCountMatchingItems(predicate, maxCount == 0, maxCount, player.inventoryMenu.getCraftSlots());
            player.containerMenu.broadcastChanges();
        }
        String who = targets.size() == 1 ? "player " + targets.iterator().next().getName().getString() : targets.size() + " players";
        if (total == 0) throw new CommandSyntaxException("No items were found on " + who);
        int removed = total;
        source.sendSuccess(() -> Component.literal("Removed " + removed + " item(s) from " + who), true);
        return total;
    }
}

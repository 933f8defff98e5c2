// Stand-in for net.minecraft.server.commands.GiveCommand (Minecraft): only what the mod calls.
package net.minecraft.server.commands;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** {@code give <targets> <item> [<count>]}: puts items into the players' inventories; what does not fit is dropped. */
public final class GiveCommand {
    private GiveCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("give").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("item", IdentifierArgument.id())
                                .executes(context -> giveItem(context.getSource(), IdentifierArgument.getId(context, "item"),
                                        EntityArgument.getPlayers(context, "targets"), 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                        .executes(context -> giveItem(context.getSource(), IdentifierArgument.getId(context, "item"),
                                                EntityArgument.getPlayers(context, "targets"), IntegerArgumentType.getInteger(context, "count")))))));
    }

    private static int giveItem(CommandSourceStack source, Identifier id, Collection<ServerPlayer> targets, int count)
            throws CommandSyntaxException {
        // Unlike the game's give, which refuses a count above a hundred full stacks and plays a
        // pickup sound when everything fits, this stub accepts any count of at least 1 and gives
        // the items silently.
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new CommandSyntaxException("Unknown item '" + id + "'");
        Item item = BuiltInRegistries.ITEM.getValue(id);
        for (ServerPlayer player : targets) {
            for (int left = count; left > 0; ) {
                ItemStack stack = new ItemStack(item, Math.min(left, new ItemStack(item).getMaxStackSize()));
                left -= stack.getCount();
                player.getInventory().add(stack);
                if (!stack.isEmpty()) player.drop(stack, false, Prediction.SERVER_ONLY);
            }
            player.containerMenu.broadcastChanges();
        }
        source.sendSuccess(() -> Component.literal("Gave " + count + " [" + id + "] to " + (targets.size() == 1
                ? targets.iterator().next().getName().getString() : targets.size() + " players")), true);
        return targets.size();
    }
}

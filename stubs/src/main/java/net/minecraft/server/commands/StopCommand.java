// Stand-in for net.minecraft.server.commands.StopCommand (Minecraft): only what the mod calls.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** {@code stop}: the server finishes its tick, then stops, saving the world. */
public final class StopCommand {
    private StopCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("stop").requires(Commands.hasPermission(Commands.LEVEL_OWNERS)).executes(context -> {
            context.getSource().sendSuccess(() -> Component.literal("Stopping the server"), true);
            context.getSource().getServer().halt(false);
            return 1;
        }));
    }
}

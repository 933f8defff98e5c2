/*
 * Registers /reloadcozycatsconfig for gamemaster-level sources. It calls ModConfig.reload and
 * reports the outcome to the sender, returning 1 on success and 0 on failure.
 */
package net.obvinex.cozysimprovedcats.command;

import com.mojang.brigadier.CommandDispatcher;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class ReloadConfigCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("reloadcozycatsconfig")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(context -> {
                    // A false return from reload sends a literal, untranslated failure message.
                    if (!ModConfig.reload()) {
                        context.getSource().sendFailure(
                                Component.literal("Cozy Cats config reload failed; previous settings retained. See server log."));
                        return 0;
                    }
                    // The true flag also broadcasts the success to other operators and the server
                    // log.
                    context.getSource().sendSuccess(
                            () -> Component.translatable("command.cozys-improved-cats.reload_config"), true);
                    return 1;
                }));
    }
}

// Stand-in for net.minecraft.server.commands.KillCommand (Minecraft): only what the mod calls.
package net.minecraft.server.commands;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** {@code kill <targets>}: kills the targets. */
public final class KillCommand {
    private KillCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The game's kill also runs with no targets and then kills the command's source; this stub
        // registers only the form with targets.
        dispatcher.register(Commands.literal("kill").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("targets", EntityArgument.entities())
                        .executes(context -> kill(context.getSource(), EntityArgument.getEntities(context, "targets")))));
    }

    private static int kill(CommandSourceStack source, Collection<? extends Entity> targets) {
        for (Entity entity : targets) entity.kill((ServerLevel) entity.level());
        source.sendSuccess(() -> Component.literal(targets.size() == 1 ? "Killed " + targets.iterator().next().getName().getString()
                : "Killed " + targets.size() + " entities"), true);
        return targets.size();
    }
}

/*
 * Registers a /cozycats uninstall command tree, gated at permission level 2, that reports on
 * uninstall without changing the world. Preview and status count living tamed improved cats loaded
 * across all levels and read a completion flag from overworld saved data. Start, pause and resume
 * only send a failure that points to the offline converter.
 */
package net.obvinex.cozysimprovedcats.restoration;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class RestorationCommands {
    private RestorationCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every uninstall subcommand needs permission level 2.
        LiteralArgumentBuilder<CommandSourceStack> uninstall = Commands.literal("uninstall")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        // Preview and status run the same code; the flag only changes the label in the message.
        uninstall.then(Commands.literal("preview").executes(context -> status(context.getSource(), true)));
        uninstall.then(Commands.literal("status").executes(context -> status(context.getSource(), false)));
        for (String operation : List.of("start", "pause", "resume")) {
            // Each loop pass captures its own operation string, so each literal names itself in
            // the reply.
            uninstall.then(Commands.literal(operation).executes(context -> closedOperation(context.getSource(), operation)));
        }
        dispatcher.register(Commands.literal("cozycats").then(uninstall));
    }

    private static int status(CommandSourceStack source, boolean preview) {
        // This is null when no conversion state has been saved in the overworld; storage in other
        // dimensions is not consulted.
        CatConversionState converted = source.getServer().overworld().getDataStorage().get(CatConversionState.TYPE);
        int cats = 0;
        for (ServerLevel level : source.getServer().getAllLevels()) {
            // Only loaded entities that pass both isAlive and isTame are counted, so the number
            // can be lower than the number of saved cats.
            for (Entity entity : level.getAllEntities()) if (entity instanceof ImprovedCatEntity cat && cat.isAlive() && cat.isTame()) cats++;
        }
        // The lambda passed to sendSuccess needs an effectively final copy of the counter.
        int loaded = cats;
        // A missing state counts the same as an incomplete one.
        boolean completed = converted != null && converted.complete();
        // The false argument keeps the message from being broadcast to other operators.
        source.sendSuccess(() -> Component.literal("Cozy Cats uninstall " + (preview ? "preview" : "status") + ": " + loaded + " living tamed Improved Cats currently loaded (not an all-saved-cats count). "
                + (completed ? "Saved conversion is marked complete; automatic replacement remains disabled. " : "Conversion is not certified complete. ")
                + "Close this world and run the offline cat-only converter. Use your preferred backup method beforehand. Other mod items may disappear; no refunds or dead-pet revival."), false);
        return com.mojang.brigadier.Command.SINGLE_SUCCESS;
    }

    private static int closedOperation(CommandSourceStack source, String operation) {
        source.sendFailure(Component.literal("Uninstall " + operation + " must run while the world is closed: use the offline " + operation
                + " operation with the exact world and external progress journal. This command has not changed or frozen your world. See UNINSTALL_RESTORATION.md."));
        // Returning 0 marks the command as not succeeded, matching the failure message.
        return 0;
    }
}

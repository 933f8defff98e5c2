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
        // Every uninstall subcommand needs the source to pass m_6761_(2).
        LiteralArgumentBuilder<CommandSourceStack> uninstall = Commands.m_82127_("uninstall")
                .requires(source -> source.m_6761_(2));
        uninstall.then(Commands.m_82127_("preview").executes(context -> status(context.getSource(), true)));
        uninstall.then(Commands.m_82127_("status").executes(context -> status(context.getSource(), false)));
        // start, pause and resume only report an error and leave the world unchanged. Each lambda
        // captures its own operation name.
        for (String operation : List.of("start", "pause", "resume")) {
            uninstall.then(Commands.m_82127_(operation).executes(context -> closedOperation(context.getSource(), operation)));
        }
        dispatcher.register(Commands.m_82127_("cozycats").then(uninstall));
    }

    private static int status(CommandSourceStack source, boolean preview) {
        // The saved state may be absent. A null result counts as not complete.
        CatConversionState converted = source.m_81377_().m_129783_().m_8895_().m_164858_(CatConversionState::read, "cozys-improved-cats/cat_conversion");
        int cats = 0;
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            // Only loaded entities that pass both m_6084_ and m_21824_ are counted, so the number
            // can be lower than the number of saved cats.
            for (Entity entity : level.m_8583_()) if (entity instanceof ImprovedCatEntity cat && cat.m_6084_() && cat.m_21824_()) cats++;
        }
        int loaded = cats;
        boolean completed = converted != null && converted.complete();
        source.m_81354_(Component.m_237113_("Cozy Cats uninstall " + (preview ? "preview" : "status") + ": " + loaded + " living tamed Improved Cats currently loaded (not an all-saved-cats count). "
                + (completed ? "Saved conversion is marked complete; automatic replacement remains disabled. " : "Conversion is not certified complete. ")
                + "Close this world and run the offline cat-only converter. Use your preferred backup method beforehand. Other mod items may disappear; no refunds or dead-pet revival."), false);
        // Preview and status only send a message and differ only in their wording.
        return com.mojang.brigadier.Command.SINGLE_SUCCESS;
    }

    private static int closedOperation(CommandSourceStack source, String operation) {
        source.m_81352_(Component.m_237113_("Uninstall " + operation + " must run while the world is closed: use the offline " + operation
                + " operation with the exact world and external progress journal. This command has not changed or frozen your world. See UNINSTALL_RESTORATION.md."));
        // Returning 0 reports that nothing was done.
        return 0;
    }
}

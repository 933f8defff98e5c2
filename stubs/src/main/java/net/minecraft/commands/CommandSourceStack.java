// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft): only what the mod calls.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, with what permission; replies are kept (the console has no chat). */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;
    private final List<Component> replies;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this(server, level, position, entity, permissionLevel, new ArrayList<>());
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permissionLevel,
            List<Component> replies) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.replies = replies;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * broadcastToOps is ignored in this stub; in Minecraft a true value also relays the message to
     * online operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component text = message.get();
        replies.add(text);
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(text);
    }

    /**
     * The failure is stored and sent unstyled here, unlike Minecraft, which colours it red.
     */
    public void sendFailure(Component message) {
        replies.add(message);
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
    }

    /** The replies and failures sent to this source, in order. */
    public List<Component> replies() {
        return replies;
    }
}

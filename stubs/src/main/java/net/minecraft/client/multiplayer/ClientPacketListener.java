// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener (Minecraft): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * The client's connection to the server it plays on, as its player. Without a network, what the server sends the
 * player arrives here in-process, and what the client sends runs on the server's thread.
 */
public class ClientPacketListener {
    private final Minecraft minecraft;
    private final ServerPlayer player;

    public ClientPacketListener(Minecraft minecraft, ServerPlayer player) {
        this.minecraft = minecraft;
        this.player = player;
    }

    /** The server opened a menu: the client's copy is shown in the screen registered for the menu's type, if any. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleOpenScreen(AbstractContainerMenu menu, Component title) {
        RegisterMenuScreensEvent.ScreenConstructor constructor = ClientHooks.MENU_SCREENS.get(menu.getType());
        if (constructor != null) minecraft.setScreen((Screen) constructor.create(menu, player.getInventory(), title));
    }

    /**
     * What the server sends of the entities it tracks near the player (in the chunks the player sees; players aside): one
     * new to the client is made in its level from its type (add-entity), each takes its position and synched data
     * (move and entity-data), and one gone from the server or out of range is removed (remove-entities).
     */
    public void handleTrackedEntities(ClientLevel level) {
        for (Entity copy : level.getAllEntities()) {
            Entity tracked = player.level().getEntity(copy.getUUID());
            if (tracked == null || tracked.isRemoved() || !nearPlayer(tracked)) copy.discard();
        }
        for (Entity tracked : player.level().getAllEntities()) {
            if (tracked instanceof Player || tracked.isRemoved() || !nearPlayer(tracked)) continue;
            Entity copy = level.getEntity(tracked.getUUID());
            if (copy == null) {
                copy = tracked.getType().create(level, EntitySpawnReason.LOAD);
                if (copy == null) continue;
                copy.setUUID(tracked.getUUID());
                level.addEntity(copy);
            }
            copy.snapTo(tracked.getX(), tracked.getY(), tracked.getZ(), tracked.getYRot(), tracked.getXRot());
            copy.getEntityData().assignValues(tracked.getEntityData());
        }
    }

    private boolean nearPlayer(Entity entity) {
        return Math.max(Math.abs(entity.chunkPosition().x() - player.chunkPosition().x()),
                Math.abs(entity.chunkPosition().z() - player.chunkPosition().z())) <= ServerLevel.VIEW_DISTANCE;
    }

    /** A packet to the server: the server handles it on its thread for this player. */
    public void send(Consumer<ServerPlayer> handler) {
        player.getServer().execute(() -> handler.accept(player));
    }
}

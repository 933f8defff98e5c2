// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener (Minecraft): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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

    /** A packet to the server: the server handles it on its thread for this player. */
    public void send(Consumer<ServerPlayer> handler) {
        player.getServer().execute(() -> handler.accept(player));
    }
}

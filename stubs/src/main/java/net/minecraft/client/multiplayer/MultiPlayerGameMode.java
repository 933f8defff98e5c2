// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft): only what the mod calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** What the client sends the server for the player's actions. */
public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** A menu button: the player's open menu with that id acts on the button id, as the server's packet handler does. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.send(player -> {
            AbstractContainerMenu menu = player.containerMenu;
            if (menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId))
                menu.broadcastChanges();
        });
    }
}

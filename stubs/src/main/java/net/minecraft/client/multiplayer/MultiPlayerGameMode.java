// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (Minecraft): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

/** What the client sends for the player's actions; menu button clicks are kept (no network). */
public class MultiPlayerGameMode {
    private final List<int[]> buttonClicks = new ArrayList<>();

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        buttonClicks.add(new int[] {containerId, buttonId});
    }

    public List<int[]> buttonClicks() {
        return buttonClicks;
    }
}

// Stand-in for net.minecraft.client.Minecraft (Minecraft): only what the mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client: its screen, font, renderers, its connection, game mode and level in a world, and the integrated server when
 * hosting one.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    /** The client's copy of the player's level, or null when not in a world. */
    public ClientLevel level;
    private MinecraftServer singleplayerServer;
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(854, 480);
    }

    /** The connection to a server, or null when not connected (on the title screen). */
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Plays as the player on its server (the integrated one when hosting): connected, with a game mode. */
    public void joinWorld(ServerPlayer player) {
        connection = new ClientPacketListener(this, player);
        gameMode = new MultiPlayerGameMode(connection);
        level = new ClientLevel(player.level().registryAccess(), player.level().dimension());
        player.client = connection;
    }

    /** A client tick: the level takes in what the server sent of the entities near the player, then they tick. */
    public void tick() {
        if (level == null) return;
        connection.handleTrackedEntities(level);
        level.tickEntities();
    }

    /** Leaves the world for the title screen: no screen, connection, game mode, level or integrated server. */
    public void disconnect() {
        screen = null;
        connection = null;
        gameMode = null;
        level = null;
        singleplayerServer = null;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }
}

// Stand-in for net.minecraft.client.main.Main (Minecraft): only what the mod calls.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * The client's entry: loads the mods for the client side, then opens the world folder ({@code --world <dir>},
 * default {@code ./world}) in an integrated server with one local player, an operator, in the overworld. Each line
 * typed at standard input is that player's chat command (the leading {@code /} may be left out), and what the player
 * is told is printed. After each tick of the integrated server the client ticks ({@link Minecraft#tick}). {@code stop},
 * or the end of the input, closes the world, saving it.
 */
public class Main {
    public static final String PLAYER_NAME = "Player";

    public static void main(String[] args) {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = openWorld(args);
        ServerPlayer player = server.getPlayerList().getPlayers().getFirst();
        Thread chat = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    String command = line.trim();
                    if (!command.isEmpty()) server.execute(() -> chatCommand(player, command));
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            server.execute(() -> server.halt(false));
        }, "Client chat input");
        chat.setDaemon(true);
        chat.start();
        int[] shown = {0};
        server.runServer(() -> {
            Minecraft.getInstance().tick();
            List<Component> messages = player.getSystemMessages();
            for (; shown[0] < messages.size(); shown[0]++) System.out.println(messages.get(shown[0]).getString());
        });
        Minecraft.getInstance().disconnect();
    }

    /**
     * Opens the world in an integrated server, started on the calling thread, with the local player logged in at the
     * world's spawn as an operator; the client's {@link Minecraft#getSingleplayerServer()} is that server, and the
     * client plays as that player.
     */
    public static MinecraftServer openWorld(String[] args) {
        MinecraftServer server = new MinecraftServer(net.minecraft.server.Main.openWorld(args));
        Minecraft.getInstance().setSingleplayerServer(server);
        server.startServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8)), PLAYER_NAME);
        player.snapTo(0.5, net.minecraft.world.level.chunk.ChunkGenerator.FLOOR_Y + 1, 0.5);
        server.getPlayerList().op(player.getUUID());
        server.getPlayerList().placeNewPlayer(player);
        Minecraft.getInstance().joinWorld(player);
        return server;
    }

    /** A line the player typed in chat, sent as a command as the game's chat screen does. */
    public static int chatCommand(ServerPlayer player, String line) {
        return player.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.startsWith("/") ? line.substring(1) : line);
    }
}

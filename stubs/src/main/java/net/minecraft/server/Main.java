// Stand-in for net.minecraft.server.Main (Minecraft): only what the mod calls.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.neoforge.server.loading.ServerModLoader;

/**
 * The dedicated server's entry: loads the mods, opens the world folder ({@code --world <dir>}, default
 * {@code ./world}; {@code nogui} is accepted), and runs the server. Each line typed at standard input is a console
 * command (operator level 4), whose replies are printed; {@code stop} saves the world and exits.
 */
public class Main {
    public static void main(String[] args) {
        Bootstrap.bootStrap();
        ServerModLoader.load(false);
        MinecraftServer server = new MinecraftServer(openWorld(args));
        server.startServer();
        Thread console = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = lines.readLine()) != null; ) {
                    String command = line.trim();
                    if (!command.isEmpty()) server.execute(() -> runConsoleCommand(server, command));
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        server.runServer(() -> {
        });
    }

    private static void runConsoleCommand(MinecraftServer server, String command) {
        CommandSourceStack source = server.createCommandSourceStack();
        server.getCommands().performPrefixedCommand(source, command);
        source.replies().forEach(reply -> System.out.println(reply.getString()));
    }

    /** Opens the world folder the arguments name ({@code --world <dir>}), or {@code ./world}. */
    public static LevelStorageSource.LevelStorageAccess openWorld(String[] args) {
        Path world = Path.of("world");
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--world")) world = Path.of(args[++i]);
        world = world.toAbsolutePath().normalize();
        try {
            return LevelStorageSource.createDefault(world.getParent()).validateAndCreateAccess(world.getFileName().toString());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}

// Stand-in for net.minecraft.server.Main (Minecraft): only what the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.neoforged.neoforge.server.loading.ServerModLoader;

/**
 * The dedicated server's entry: loads the mods, opens the world ({@code --universe <folder>},
 * {@code --world <name>}, default "./world"), runs the server reading console commands from
 * standard input until {@code stop}, then saves and exits.
 */
public class Main {
    public static void main(String[] args) {
        Path universe = Path.of(".");
        String world = "world";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--universe") && i + 1 < args.length) universe = Path.of(args[++i]);
            else if (args[i].equals("--world") && i + 1 < args.length) world = args[++i];
        }
        Bootstrap.bootStrap();
        ServerModLoader.load(false);
        LevelStorageSource source = LevelStorageSource.createDefault(universe);
        try (LevelStorageSource.LevelStorageAccess access = source.validateAndCreateAccess(world)) {
            MinecraftServer server = new MinecraftServer(access.getLevelPath(LevelResource.ROOT));
            server.runServer(System.in);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}

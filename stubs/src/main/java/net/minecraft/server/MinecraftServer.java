// Stand-in for net.minecraft.server.MinecraftServer (Minecraft): only what the mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryLoadTask;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The server: its registries, the three flat dimensions kept under the world folder, the players,
 * the tick count, and a task queue run on the server thread (the thread that made or runs it).
 */
public class MinecraftServer implements Executor {
    private final Path worldPath;
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread serverThread = Thread.currentThread();
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private volatile boolean running = true;

    public MinecraftServer(Path worldPath) {
        Bootstrap.bootStrap();
        this.worldPath = worldPath;
        try {
            java.nio.file.Files.createDirectories(worldPath);
        } catch (java.io.IOException exception) {
            throw new java.io.UncheckedIOException(exception);
        }
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        RegistryAccess builtIn = RegistryAccess.of(registries);
        registries.addAll(RegistryLoadTask.load(builtIn, BuiltInLootTables.vanillaTables()));
        this.registryAccess = RegistryAccess.of(registries);
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(dimension, new ServerLevel(this, dimension, worldPath.resolve("dimensions")
                    .resolve(dimension.identifier().getNamespace()).resolve(dimension.identifier().getPath())));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /** Makes the calling thread the server thread (the thread that runs the loop). */
    public void setServerThread(Thread thread) {
        serverThread = thread;
    }

    /** Runs the task now on the server thread, otherwise queues it for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One server tick: queued tasks, the tick events around every level's tick. */
    public void tickServer() {
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Writes every level's dirty saved data. */
    public void saveEverything() {
        levels.values().forEach(ServerLevel::save);
    }

    private net.minecraft.commands.Commands commands;

    public net.minecraft.commands.Commands getCommands() {
        return commands;
    }

    /** A command source for the console: full permission, at the overworld's origin. */
    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return new net.minecraft.commands.CommandSourceStack(this, overworld(), net.minecraft.world.phys.Vec3.ZERO, null,
                net.minecraft.commands.Commands.LEVEL_OWNERS);
    }

    /** Posts the starting events and builds the command tree (before the first tick). */
    public void startServer() {
        serverThread = Thread.currentThread();
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerAboutToStartEvent(this));
        commands = new net.minecraft.commands.Commands();
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStartingEvent(this));
    }

    /** Posts the stopping events around saving the world. */
    public void stopServer() {
        running = false;
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppingEvent(this));
        saveEverything();
        levels.values().forEach(level -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.LevelEvent.Unload(level)));
        levels.values().forEach(ServerLevel::close);
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppedEvent(this));
    }

    /** Starts, then ticks twenty times a second running typed console lines, until "stop"; then stops. */
    public void runServer(java.io.InputStream console) {
        startServer();
        Thread reader = new Thread(() -> {
            try (java.io.BufferedReader lines = new java.io.BufferedReader(new java.io.InputStreamReader(console))) {
                String line;
                while (running && (line = lines.readLine()) != null) {
                    String command = line.trim();
                    if (!command.isEmpty()) tasks.add(() -> runConsoleCommand(command));
                }
            } catch (java.io.IOException exception) {
                halt();
            }
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
        while (running) {
            long start = System.nanoTime();
            tickServer();
            long left = 50_000_000L - (System.nanoTime() - start);
            if (left > 0) java.util.concurrent.locks.LockSupport.parkNanos(left);
        }
        stopServer();
    }

    private void runConsoleCommand(String command) {
        if (command.equals("stop")) {
            halt();
            return;
        }
        net.minecraft.commands.CommandSourceStack source = createCommandSourceStack();
        commands.performPrefixedCommand(source, command);
        source.replies().forEach(reply -> System.out.println(reply.getString()));
    }

    public boolean isRunning() {
        return running;
    }

    public void halt() {
        running = false;
    }
}

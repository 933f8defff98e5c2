// Stand-in for net.minecraft.server.MinecraftServer (Minecraft): only what the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.SharedConstants;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.RegistryLoadTask;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The server over an open world: its registries (with the tags of the data packs on the class path), the three flat
 * dimensions kept under the world folder, the players, the command tree, the tick count, and a task queue run on the
 * server thread. {@link #runServer} starts, ticks twenty times a second and stops, as the game's server thread does;
 * tests drive the same steps themselves.
 */
public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    /** The chunks within this radius of the spawn load, with their entities, when the server starts, and stay loaded. */
    private static final int SPAWN_CHUNK_RADIUS = 2;
    private final LevelStorageSource.LevelStorageAccess storage;
    private final Path worldPath;
    private final RegistryAccess registryAccess;
    private final RecipeManager recipeManager;
    private final ServerAdvancementManager advancements;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread serverThread = Thread.currentThread();
    private Difficulty difficulty = Difficulty.NORMAL;
    private Commands commands;
    private int tickCount;
    private volatile boolean running = true;

    public MinecraftServer(LevelStorageSource.LevelStorageAccess storage) {
        Bootstrap.bootStrap();
        this.storage = storage;
        this.worldPath = storage.getLevelPath(LevelResource.ROOT);
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        RegistryAccess builtIn = RegistryAccess.of(registries);
        MultiPackResourceManager resources = new MultiPackResourceManager(MinecraftServer.class.getClassLoader());
        registries.addAll(RegistryLoadTask.load(builtIn, BuiltInLootTables.vanillaTables(), resources));
        this.registryAccess = RegistryAccess.of(registries);
        TagLoader.loadTagsForExistingRegistries(resources, registryAccess);
        this.recipeManager = RecipeManager.load(resources, registryAccess);
        LootModifierManager.load(resources, registryAccess);
        this.advancements = new ServerAdvancementManager(registryAccess);
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END))
            levels.put(dimension, new ServerLevel(this, dimension, storage.getDimensionPath(dimension)));
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return new ReloadableServerRegistries.Holder(registryAccess);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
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

    public Commands getCommands() {
        return commands;
    }

    /** The console's command source: full permission, at the overworld's spawn. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), Vec3.ZERO, null, Commands.LEVEL_OWNERS);
    }

    /** An operator's permission level, 0 for other players. */
    public int getProfilePermissions(ServerPlayer player) {
        return playerList.isOp(player.getUUID()) ? Commands.LEVEL_OWNERS : Commands.LEVEL_ALL;
    }

    /**
     * Starts in the game's order: the command tree (RegisterCommandsEvent), ServerAboutToStartEvent, the levels with
     * their saved time (LevelEvent.Load), the chunks around spawn with their entities (held by a ticket), then
     * ServerStartingEvent.
     */
    public void startServer() {
        serverThread = Thread.currentThread();
        commands = new Commands();
        ServerLifecycleHooks.handleServerAboutToStart(this);
        CompoundTag data = readLevelData().getCompoundOrEmpty("Data");
        for (ServerLevel level : levels.values()) {
            level.setGameTime(data.getLongOr("Time", 0L));
            level.setDayTime(data.getLongOr("DayTime", 0L));
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        overworld().getChunkSource().addTicketWithRadius(TicketType.START, new ChunkPos(0, 0), SPAWN_CHUNK_RADIUS);
        overworld().waitForEntities(new ChunkPos(0, 0), SPAWN_CHUNK_RADIUS);
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /**
     * Stops in the game's order: ServerStoppingEvent, the players leave (saved), every level saves (saved data,
     * entity chunks), then unloads (LevelEvent.Unload, its entities leave it), {@code level.dat} is written, the world
     * closes, and ServerStoppedEvent.
     */
    public void stopServer() {
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        List.copyOf(playerList.getPlayers()).forEach(playerList::remove);
        levels.values().forEach(ServerLevel::save);
        try {
            for (ServerLevel level : levels.values()) {
                NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
                level.close();
            }
            storage.saveDataTag(levelData());
            storage.close();
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not save the world " + worldPath, exception);
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    private CompoundTag readLevelData() {
        try {
            CompoundTag level = storage.getDataTag();
            return level == null ? new CompoundTag() : level;
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read " + worldPath.resolve("level.dat"), exception);
        }
    }

    // level.dat: the saved version and time, the enabled data packs, and NeoForge's list of the mods that saved it.
    private CompoundTag levelData() {
        CompoundTag data = new CompoundTag();
        data.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        data.putString("LevelName", storage.getLevelId());
        data.putLong("Time", overworld().getGameTime());
        data.putLong("DayTime", overworld().getDayTime());
        ListTag enabled = new ListTag();
        enabled.add(StringTag.valueOf("vanilla"));
        ListTag mods = new ListTag();
        ModList.get().getMods().forEach(mod -> {
            enabled.add(StringTag.valueOf("mod/" + mod.getModId()));
            CompoundTag entry = new CompoundTag();
            entry.putString("ModId", mod.getModId());
            entry.putString("ModVersion", mod.getVersion());
            mods.add(entry);
        });
        CompoundTag packs = new CompoundTag();
        packs.put("Enabled", enabled);
        packs.put("Disabled", new ListTag());
        data.put("DataPacks", packs);
        CompoundTag fml = new CompoundTag();
        fml.put("LoadingModList", mods);
        CompoundTag level = new CompoundTag();
        level.put("Data", data);
        level.put("fml", fml);
        return level;
    }

    /**
     * The started server's loop, on its thread: ticks twenty times a second (running queued tasks such as typed
     * commands, then {@code afterTick}) until halted, then stops. A failure while running is logged and the world
     * still saved.
     */
    public void runServer(Runnable afterTick) {
        try {
            while (running) {
                long start = System.nanoTime();
                tickServer();
                afterTick.run();
                LockSupport.parkNanos(50_000_000L - (System.nanoTime() - start));
            }
        } catch (RuntimeException exception) {
            LOGGER.error("Encountered an unexpected exception", exception);
        } finally {
            stopServer();
        }
    }

    /** Asks the server to stop after its current tick. */
    public void halt(boolean waitForServer) {
        running = false;
    }
}

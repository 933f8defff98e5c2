package net.obvinex.cozysimprovedcats;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.obvinex.cozysimprovedcats.advancements.criterion.CatCriterionTrigger;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.RegionFile;
import net.minecraft.world.level.chunk.storage.RegionFileVersion;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.io.TempDir;

/**
 * The game for tests, booted through the start's own code. The mods load once per JVM, on the client side, as
 * {@code net.minecraft.client.main.Main} loads them (the game folder, which holds the mod's config file, is a
 * temporary folder made for the JVM: {@link #gameDir()}). {@link #open} then opens a world folder in an integrated
 * server with the local player logged in as an operator, as the client does when a world is opened; the server
 * runs on the test's thread, which advances it with {@link #tick}. The client ({@code Minecraft.getInstance()}) plays
 * as the local player: a menu the server opens for it shows in the client's screen, whose buttons act on the server.
 * <pre>
 * class SomeTest extends GameFixture.SharedWorld { }     // its tests share one world, in the static field game
 * try (GameFixture game = GameFixture.open(world)) { }  // or a test's own world, closed (saved) at the end
 * &#64;ExtendWith(GameFixture.RestoreConfig.class)         // on a test class: each test's config changes undone
 *
 * game.command("/cozycats mode stay");   // the local player's chat command; gives its result
 * game.lastMessage();                    // what the player was told last
 * game.console("kill @e");               // a console command; its replies
 * game.tick(20);                         // one second of the game
 * game.join("Guest", false);             // another player, not an operator
 * game = game.restart();                 // stop (saving), then open the same world again
 * GameFixture.savedChunk(world, "entities", pos); // a closed world's saved chunk (saveChunk replaces it)
 * </pre>
 * One world is open at a time, as in the client: close it before opening another. {@link #launch} runs the README's
 * start command instead, in a new JVM (a new start of the game).
 */
public final class GameFixture implements AutoCloseable {
    private static Path gameDir;
    private final Path world;
    private final MinecraftServer server;
    private boolean closed;

    private GameFixture(Path world, MinecraftServer server) {
        this.world = world;
        this.server = server;
    }

    /** Loads the mods, once per JVM, with the game folder in a temporary folder deleted when the JVM exits. */
    public static synchronized Path gameDir() {
        if (gameDir == null) {
            try {
                gameDir = Files.createTempDirectory("cozycats-game");
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(gameDir)));
            FMLPaths.setGameDir(gameDir);
            ModLoader.load(Dist.CLIENT);
        }
        return gameDir;
    }

    /**
     * Opens the world folder (made if new) as the client opens a world. The mod's config is first pointed back at the
     * game folder's file and loaded, as at the start, undoing tests that point it elsewhere (ConfigStoreTest).
     */
    public static GameFixture open(Path world) {
        gameDir();
        ModConfig.initialize(FMLPaths.CONFIGDIR.get());
        ModConfig.load();
        return new GameFixture(world, Main.openWorld(new String[] {"--world", world.toString()}));
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    /** The local player. */
    public ServerPlayer player() {
        return server.getPlayerList().getPlayers().getFirst();
    }

    /** Logs in another player at the world's spawn. */
    public ServerPlayer join(String name, boolean operator) {
        ServerPlayer player = new ServerPlayer(server, level(), UUID.nameUUIDFromBytes(name.getBytes()), name);
        player.snapTo(player().position());
        if (operator) server.getPlayerList().op(player.getUUID());
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Logs in another player, not an operator, standing at (x, 0, z). */
    public ServerPlayer join(String name, double x, double z) {
        return join(name, x, 0, z);
    }

    public ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer player = join(name, false);
        player.setPos(x, y, z);
        return player;
    }

    /** The local player's chat command (the leading {@code /} may be left out); the command's result. */
    public int command(String line) {
        return command(player(), line);
    }

    public int command(ServerPlayer player, String line) {
        return Main.chatCommand(player, line);
    }

    /** A command typed at the server console; its replies. */
    public List<String> console(String line) {
        CommandSourceStack source = server.createCommandSourceStack();
        server.getCommands().performPrefixedCommand(source, line);
        return source.replies().stream().map(Component::getString).toList();
    }

    /** The text of the last message the player was told, or null. */
    public static String lastMessage(ServerPlayer player) {
        List<Component> messages = player.getSystemMessages();
        return messages.isEmpty() ? null : messages.getLast().getString();
    }

    public String lastMessage() {
        return lastMessage(player());
    }

    /** Advances the game by whole server ticks, each followed by a client tick, as the client start does. */
    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
            Minecraft.getInstance().tick();
        }
    }

    /** Stops the server, which saves the world, and opens the same world again. */
    public GameFixture restart() {
        close();
        return open(world);
    }

    /** Stops the server, saving the world, and leaves it, as the client does when the world is closed. */
    @Override
    public void close() {
        if (closed) return;
        closed = true;
        server.stopServer();
        Minecraft.getInstance().disconnect();
    }

    /** The owner places a bed at the (free) position: the bed item used on it. */
    public BlockPos bed(ServerPlayer owner, BlockPos pos) {
        useOn(owner, new ItemStack(ModBlocks.CAT_BED_ITEM), pos);
        return pos;
    }

    /** The owner places a food bowl at the (free) position: the bowl item used on it. */
    public BlockPos bowl(ServerPlayer owner, BlockPos pos) {
        useOn(owner, new ItemStack(ModBlocks.CAT_FOOD_BOWL_ITEM), pos);
        return pos;
    }

    /** A wild cat, in the owner's level, tamed by the owner with ancient cod, clicking until it accepts; it sits, as tamed cats do. */
    public ImprovedCatEntity tamedCat(ServerPlayer owner, double x, double z) {
        return tamedCat(owner, x, 0, z);
    }

    public ImprovedCatEntity tamedCat(ServerPlayer owner, double x, double y, double z) {
        ImprovedCatEntity cat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, owner.level());
        cat.setPos(x, y, z);
        owner.level().addFreshEntity(cat);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANCIENT_COD, 64));
        for (int tries = 0; tries < 64 && !cat.isTame(); tries++) owner.interactOn(cat, InteractionHand.MAIN_HAND);
        owner.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return cat;
    }

    /** A cat tamed by the owner at the position, told to stand up. */
    public ImprovedCatEntity standingCat(ServerPlayer owner, double x, double y, double z) {
        ImprovedCatEntity cat = tamedCat(owner, x, y, z);
        cat.setOrderedToSit(false);
        return cat;
    }

    /** The owner links the cat to the bed with a training string, used on the bed, then on the cat; the second use's result. */
    public static InteractionResult link(ServerPlayer owner, BlockPos bed, ImprovedCatEntity cat) {
        ItemStack string = new ItemStack(ModItems.TRAINING_STRING);
        useOn(owner, string, bed);
        return useOn(owner, string, cat);
    }

    /** The first cat collar in the player's inventory. */
    public static ItemStack collar(ServerPlayer player) {
        return player.getInventory().getNonEquipmentItems().stream().filter(stack -> stack.is(ModItems.CAT_COLLAR)).findFirst().orElseThrow();
    }

    public static InteractionResult useOn(ServerPlayer player, ItemStack held, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return ServerPlayerGameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    public static InteractionResult useOn(ServerPlayer player, ItemStack held, ImprovedCatEntity cat) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return player.interactOn(cat, InteractionHand.MAIN_HAND);
    }

    /** Turns the player's view to the middle of the entity. */
    public static void lookAt(ServerPlayer player, Entity target) {
        Vec3 view = target.getBoundingBox().getCenter().subtract(player.getEyePosition());
        player.setYRot((float) Math.toDegrees(Math.atan2(-view.x, view.z)));
        player.setXRot((float) Math.toDegrees(-Math.atan2(view.y, Math.sqrt(view.x * view.x + view.z * view.z))));
    }

    public static String lastNotice(ServerPlayer player) {
        Component last = player.getOverlayMessages().getLast();
        return last.translationKey();
    }

    /** Publishes a changed copy of the live config as the config screen does (written to the file, then live). */
    public static void publish(Consumer<ModConfig> change) {
        ModConfig next = ModConfig.copyOf(ModConfig.INSTANCE);
        change.accept(next);
        ModConfig.saveAndPublish(next);
    }

    /** Counts the times the mod's trigger fires for the player from now on. */
    public static int[] listen(ServerPlayer player, CatCriterionTrigger trigger) {
        int[] fired = {0};
        trigger.addPlayerListener(player, new SimpleCriterionTrigger.Listener<>(new CatCriterionTrigger.Conditions(Optional.empty()),
                () -> fired[0]++));
        return fired;
    }

    /** The saved document of an overworld chunk in its region file under {@code folder} ("region" or "entities"), or null. */
    public static CompoundTag savedChunk(Path world, String folder, ChunkPos pos) {
        try (RegionFile region = new RegionFile(regionFile(world, folder, pos), RegionFileVersion.VERSION_DEFLATE)) {
            return region.read(pos);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Replaces that saved document (of a closed world), as another version of the game would have written it. */
    public static void saveChunk(Path world, String folder, ChunkPos pos, CompoundTag document) {
        try (RegionFile region = new RegionFile(regionFile(world, folder, pos), RegionFileVersion.VERSION_DEFLATE)) {
            region.write(pos, document);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static Path regionFile(Path world, String folder, ChunkPos pos) {
        return world.resolve("dimensions/minecraft/overworld").resolve(folder).resolve("r." + pos.getRegionX() + "." + pos.getRegionZ() + ".mca");
    }

    /**
     * A test class whose tests share one world, in {@code game}: opened before the first test, closed (saved) after the
     * last. The class's own {@code @BeforeAll} methods run after the world opens, its {@code @AfterAll} ones before it closes.
     */
    public abstract static class SharedWorld {
        protected static GameFixture game;

        @BeforeAll
        static void openWorld(@TempDir Path world) {
            game = open(world);
        }

        @AfterAll
        static void closeWorld() {
            game.close();
        }
    }

    /** With {@code @ExtendWith}: the live config as it was before each test is saved and published again after it. */
    public static final class RestoreConfig implements BeforeEachCallback, AfterEachCallback {
        private ModConfig original;

        @Override
        public void beforeEach(ExtensionContext context) {
            original = ModConfig.copyOf(ModConfig.INSTANCE);
        }

        @Override
        public void afterEach(ExtensionContext context) {
            ModConfig.saveAndPublish(original);
        }
    }

    /** What a launched game printed (its standard output less the launcher's Mixin log lines), and how it ended. */
    public record Run(int exitCode, String output, String errors) {
    }

    /**
     * Runs the README's start command, {@code java -cp "target/classes:$(cat target/classpath.txt)" host.Launch
     * <arguments>}, in a new JVM whose working directory (its game folder) is {@code folder}, typing {@code input} at
     * its standard input; {@code withTests} adds the test classes to the class path.
     */
    public static Run launch(Path folder, String input, boolean withTests, String... arguments) {
        return launch(folder, input, List.of(), withTests, arguments);
    }

    /** As {@link #launch(Path, String, boolean, String...)}, with options for the new JVM (system properties). */
    public static Run launch(Path folder, String input, List<String> jvmOptions, boolean withTests, String... arguments) {
        return launch(folder, input, jvmOptions, withTests ? List.of(Path.of("target/test-classes")) : List.of(), arguments);
    }

    /**
     * As {@link #launch(Path, String, boolean, String...)} with the test classes, and an outside mod installed: its
     * stand-in's class path root (such as {@code stubs/critterarmory}).
     */
    public static Run launchWith(Path root, Path folder, String input, String... arguments) {
        return launch(folder, input, List.of(), List.of(Path.of("target/test-classes"), root), arguments);
    }

    private static Run launch(Path folder, String input, List<String> jvmOptions, List<Path> roots, String... arguments) {
        try {
            StringBuilder classpath = new StringBuilder(Path.of("target/classes").toAbsolutePath() + File.pathSeparator
                    + Files.readString(Path.of("target/classpath.txt")).strip());
            roots.forEach(root -> classpath.append(File.pathSeparator).append(root.toAbsolutePath()));
            List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
            command.addAll(jvmOptions);
            command.addAll(List.of("-cp", classpath.toString(), "host.Launch"));
            command.addAll(List.of(arguments));
            Path errors = Files.createTempFile("cozycats-launch", ".log");
            Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectError(errors.toFile()).start();
            try (OutputStream stdin = process.getOutputStream()) {
                stdin.write(input.getBytes(StandardCharsets.UTF_8));
            }
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?m)^\\[\\d\\d:\\d\\d:\\d\\d] \\[.*\\R", "");
            if (!process.waitFor(2, TimeUnit.MINUTES)) process.destroyForcibly();
            Run run = new Run(process.exitValue(), output, Files.readString(errors));
            Files.delete(errors);
            return run;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (InterruptedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static void delete(Path folder) {
        try (Stream<Path> files = Files.walk(folder)) {
            files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}

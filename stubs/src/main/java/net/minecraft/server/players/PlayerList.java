// Stand-in for net.minecraft.server.players.PlayerList (Minecraft): only what the mod calls.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.SharedConstants;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The players connected to the server, and the operators. A player's data is kept in {@code players/data/<uuid>.dat}. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Operators are kept only in memory here, unlike Minecraft, which also saves them to its ops
     * list file.
     */
    public void op(UUID player) {
        operators.add(player);
    }

    public boolean isOp(UUID player) {
        return operators.contains(player);
    }

    /** A player logs in: its saved data (if any) is loaded, it joins its level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        Path file = file(player);
        try {
            // The saved tag is loaded as is, with no data fixer upgrade, and a read failure throws
            // where Minecraft logs a warning.
            if (Files.exists(file))
                player.load(TagValueInput.create(ProblemReporter.DISCARDING, server.registryAccess(), NbtIo.readCompressed(file, NbtAccounter.create(Long.MAX_VALUE))));
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read player data " + file, exception);
        }
        players.add(player);
        player.getAdvancements().startListening();
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player logs out: PlayerLoggedOutEvent, its data is saved, it leaves its level. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.getAdvancements().stopListening();
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, server.registryAccess());
        player.saveWithoutId(output);
        CompoundTag data = output.buildResult();
        data.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        try {
            Files.createDirectories(file(player).getParent());
            // A write failure throws here, where Minecraft logs a warning and goes on.
            NbtIo.writeCompressed(data, file(player));
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not save player data " + file(player), exception);
        }
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    private Path file(ServerPlayer player) {
        return server.getWorldPath(LevelResource.ROOT).resolve("players").resolve("data").resolve(player.getUUID() + ".dat");
    }
}

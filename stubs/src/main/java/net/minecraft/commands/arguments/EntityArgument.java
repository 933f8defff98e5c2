// Stand-in for net.minecraft.commands.arguments.EntityArgument (Minecraft): only what the mod calls.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Targets: {@code @s} (the source), {@code @p} (the nearest player), {@code @a} (all players), {@code @e} (all
 * entities, {@code @e[type=<id>]} of one type), a player's name, or an entity's UUID.
 */
public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean playersOnly;

    private EntityArgument(boolean playersOnly) {
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entities() {
        return new EntityArgument(false);
    }

    public static EntityArgument players() {
        return new EntityArgument(true);
    }

    /** The selected entities; none found is a failure, as in the game. */
    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Selector selector = context.getArgument(name, Selector.class);
        List<Entity> found = selector.select(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException(selector.playersOnly() ? "No player was found" : "No entity was found");
        return found;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return getEntities(context, name).stream().map(ServerPlayer.class::cast).toList();
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        boolean selector = text.startsWith("@");
        // Only these four selectors and a bare type filter parse in this stub; Minecraft also
        // accepts @r, @n and bracketed filters such as limit, sort or distance.
        if (selector && !List.of("@s", "@p", "@a", "@e").contains(text) && !(text.startsWith("@e[type=") && text.endsWith("]"))
                || text.isEmpty()) throw new CommandSyntaxException("Unknown selector type '" + text + "'", reader.getString(), start);
        if (playersOnly && text.startsWith("@e")) throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities", reader.getString(), start);
        return new Selector(text, playersOnly);
    }

    /** A parsed target, resolved when the command runs. */
    public record Selector(String text, boolean playersOnly) {
        List<Entity> select(CommandSourceStack source) {
            List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
            List<Entity> found = new ArrayList<>();
            switch (text) {
                case "@s" -> {
                    if (source.getEntity() != null) found.add(source.getEntity());
                }
                case "@p" -> players.stream().filter(player -> player.level() == source.getLevel())
                        .min(Comparator.comparingDouble(player -> player.distanceToSqr(source.getPosition()))).ifPresent(found::add);
                case "@a" -> found.addAll(players);
                default -> {
                    // Only a single type id is read after type=; Minecraft also allows a leading !
                    // to negate the type, and entity tags.
                    EntityType<?> type = text.startsWith("@e[type=")
                            ? BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.tryParse(text.substring(8, text.length() - 1))) : null;
                    UUID uuid = text.startsWith("@") ? null : uuid(text);
                    for (ServerLevel level : source.getServer().getAllLevels())
                        for (Entity entity : level.getAllEntities())
                            if (text.equals("@e") || type != null && entity.getType() == type || entity.getUUID().equals(uuid)
                                    || entity instanceof ServerPlayer player && player.getName().getString().equals(text))
                                found.add(entity);
                }
            }
            if (playersOnly) found.removeIf(entity -> !(entity instanceof ServerPlayer));
            return found;
        }

        private static UUID uuid(String text) {
            try {
                return UUID.fromString(text);
            } catch (IllegalArgumentException exception) {
                return null;
            }
        }
    }
}

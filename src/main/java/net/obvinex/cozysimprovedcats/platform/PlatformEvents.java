/*
 * Defines a small loader-neutral event system: each event is a static Listeners list of a
 * functional interface, grouped in nested holder classes, where shared code registers callbacks
 * and the platform hooks in NativeEvents fire them. Firing takes a Consumer that calls one
 * callback with the event's arguments, so a single Listeners type serves every callback signature.
 */
package net.obvinex.cozysimprovedcats.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/** Internal event surface fired from the platform's native event hooks. */
public final class PlatformEvents {
    private PlatformEvents() {}

    public static final class Listeners<T> {
        /**
         * Unsynchronized and duplicates are kept, so registering the same callback twice calls it
         * twice on every fire, in registration order.
         */
        private final List<T> callbacks = new ArrayList<>();

        public void register(T callback) {
            this.callbacks.add(callback);
        }

        public void fire(Consumer<T> invocation) {
            // Iterates a snapshot, so a callback registered during fire runs only from the next
            // fire on. List.copyOf rejects null elements, so callbacks must be non-null or fire
            // throws NullPointerException.
            List.copyOf(this.callbacks).forEach(invocation);
        }
    }

    @FunctionalInterface
    public interface EntityEvent {
        void accept(Entity entity, ServerLevel level);
    }

    @FunctionalInterface
    public interface LevelEvent {
        void accept(MinecraftServer server, ServerLevel level);
    }

    @FunctionalInterface
    public interface DeathEvent {
        void accept(LivingEntity entity, DamageSource source);
    }

    @FunctionalInterface
    public interface AttackEvent {
        /**
         * NativeEvents cancels the attack when the result is FAIL; hit may be null and hand is
         * always MAIN_HAND there.
         */
        InteractionResult accept(Player player, Level level, InteractionHand hand, Entity entity,
                EntityHitResult hit);
    }

    /**
     * The component is named getPlayer, so listeners read it as connection.getPlayer().
     */
    public record PlayerConnection(ServerPlayer getPlayer) {}

    @FunctionalInterface
    public interface DisconnectEvent {
        void accept(PlayerConnection connection, MinecraftServer server);
    }

    public static final class ServerEntityEvents {
        public static final Listeners<EntityEvent> ENTITY_LOAD = new Listeners<>();
        public static final Listeners<EntityEvent> ENTITY_UNLOAD = new Listeners<>();
    }

    public static final class ServerLevelEvents {
        public static final Listeners<LevelEvent> UNLOAD = new Listeners<>();
    }

    public static final class ServerLifecycleEvents {
        public static final Listeners<Consumer<MinecraftServer>> SERVER_STARTING = new Listeners<>();
        public static final Listeners<Consumer<MinecraftServer>> SERVER_STOPPING = new Listeners<>();
        public static final Listeners<Consumer<MinecraftServer>> SERVER_STOPPED = new Listeners<>();
    }

    public static final class ServerTickEvents {
        public static final Listeners<Consumer<MinecraftServer>> START_SERVER_TICK = new Listeners<>();
        public static final Listeners<Consumer<MinecraftServer>> END_SERVER_TICK = new Listeners<>();
    }

    public static final class ServerLivingEntityEvents {
        /**
         * Holds death callbacks that take the dying entity and the damage source.
         */
        public static final Listeners<DeathEvent> AFTER_DEATH = new Listeners<>();
    }

    public static final class AttackEntityCallback {
        public static final Listeners<AttackEvent> EVENT = new Listeners<>();
    }

    public static final class ServerPlayConnectionEvents {
        public static final Listeners<DisconnectEvent> DISCONNECT = new Listeners<>();
    }
}

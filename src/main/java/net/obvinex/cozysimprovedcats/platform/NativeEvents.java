/*
 * Connects the mod to NeoForge. install subscribes on the mod bus for registration, creative tabs
 * and entity attributes, and on the game bus for commands, server lifecycle, ticks, level and
 * entity load or unload, logout and attacks. Each game-bus listener translates the NeoForge event
 * into a fire on the matching PlatformEvents list, so shared code never handles NeoForge event
 * types. Config coordination is tied to the lifecycle and tick listeners in a fixed order around
 * those fires.
 */
package net.obvinex.cozysimprovedcats.platform;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.command.CatCommands;
import net.obvinex.cozysimprovedcats.command.ReloadConfigCommand;
import net.obvinex.cozysimprovedcats.config.NativeConfigCoordinator;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.restoration.RestorationCommands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Binds platform events to NeoForge's event buses. */
public final class NativeEvents {
    private NativeEvents() {}

    /**
     * Every call adds a full set of listeners, so calling it more than once makes each event be
     * handled repeatedly.
     */
    public static void install(IEventBus modBus) {
        modBus.addListener((RegisterEvent event) -> {
            // Runs for each RegisterEvent NeoForge posts; content creation comes first so anything
            // it queues through PlatformRegistries is present when the queue is replayed.
            CozysImprovedCats.registerContent();
            PlatformRegistries.register(event);
        });
        modBus.addListener(CreativeModeTabEvents::fire);
        modBus.addListener((EntityAttributeCreationEvent event) ->
                event.put(ModEntities.IMPROVED_CAT, ImprovedCatEntity.createAttributes().build()));

        IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener((RegisterCommandsEvent event) -> {
            ReloadConfigCommand.register(event.getDispatcher());
            CatCommands.register(event.getDispatcher());
            RestorationCommands.register(event.getDispatcher());
        });
        bus.addListener((ServerAboutToStartEvent event) -> {
            // The server's execute and isSameThread are bound to the config coordinator before any
            // SERVER_STARTING listener runs.
            NativeConfigCoordinator.bindServerExecutor(event.getServer()::execute,
                    event.getServer()::isSameThread);
            PlatformEvents.ServerLifecycleEvents.SERVER_STARTING.fire(callback -> callback.accept(event.getServer()));
        });
        bus.addListener((ServerStoppingEvent event) -> {
            // Stopping is flagged to the config coordinator before SERVER_STOPPING listeners run.
            NativeConfigCoordinator.beginServerStopping();
            PlatformEvents.ServerLifecycleEvents.SERVER_STOPPING.fire(callback -> callback.accept(event.getServer()));
        });
        bus.addListener((ServerStoppedEvent event) -> {
            PlatformEvents.ServerLifecycleEvents.SERVER_STOPPED.fire(callback -> callback.accept(event.getServer()));
            // Unbound only after SERVER_STOPPED listeners finish, so they still run with the
            // executor bound.
            NativeConfigCoordinator.unbindServerExecutor();
        });
        bus.addListener((ServerTickEvent.Pre event) -> {
            // Config changes are polled at the start of every server tick, ahead of
            // START_SERVER_TICK listeners.
            NativeConfigCoordinator.pollChanges();
            PlatformEvents.ServerTickEvents.START_SERVER_TICK.fire(
                    callback -> callback.accept(event.getServer()));
        });
        bus.addListener((ServerTickEvent.Post event) ->
                PlatformEvents.ServerTickEvents.END_SERVER_TICK.fire(
                		callback -> callback.accept(event.getServer())));
        bus.addListener((LevelEvent.Unload event) -> {
            // Client levels are ignored; only server levels reach UNLOAD listeners.
            if (event.getLevel() instanceof ServerLevel level) {
                PlatformEvents.ServerLevelEvents.UNLOAD.fire(
                		callback -> callback.accept(level.getServer(), level));
            }
        });
        // Only entities joining a server level are forwarded. One a listener removed (a replaced
        // cat) does not join.
        bus.addListener((EntityJoinLevelEvent event) -> {
            if (event.getLevel() instanceof ServerLevel level) {
                PlatformEvents.ServerEntityEvents.ENTITY_LOAD.fire(
                		callback -> callback.accept(event.getEntity(), level));
                // isRemoved is read after every ENTITY_LOAD listener has run, so removal by any of
                // them cancels the join, and entities left alone join as usual.
                if (event.getEntity().isRemoved()) event.setCanceled(true);
            }
        });
        bus.addListener((EntityLeaveLevelEvent event) -> {
            if (event.getLevel() instanceof ServerLevel level) {
                // Unlike load, leaving is forwarded without ever cancelling the event.
                PlatformEvents.ServerEntityEvents.ENTITY_UNLOAD.fire(
                		callback -> callback.accept(event.getEntity(), level));
            }
        });
        bus.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer serverPlayer) {
                // The player is wrapped in PlayerConnection for listeners, and the server is taken
                // from the player's level.
                PlatformEvents.ServerPlayConnectionEvents.DISCONNECT.fire(
                		callback -> callback.accept(
                        new PlatformEvents.PlayerConnection(serverPlayer),
                        serverPlayer.level().getServer()));
            }
        });
        bus.addListener((AttackEntityEvent event) ->
                PlatformEvents.AttackEntityCallback.EVENT.fire(
                		callback -> {
                    // The event carries no hand or hit result, so listeners always get MAIN_HAND
                    // and a null hit. Any listener returning FAIL cancels the attack, while later
                    // listeners still run because fire visits the whole list.
                    if (callback.accept(event.getEntity(), event.getEntity().level(),
                            InteractionHand.MAIN_HAND, event.getTarget(), null)
                            == InteractionResult.FAIL) {
                        event.setCanceled(true);
                    }
                }));
    }
}

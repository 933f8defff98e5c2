// Stand-in for net.minecraft.server.PlayerAdvancements (Minecraft): only what the mod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * A player's advancements: while the player is on the server, each criterion not yet granted listens to its trigger; a
 * trigger fired with matching conditions grants the criterion, and the advancement is done when its requirements are
 * met (then its listeners stop). Progress is not saved: the stand-in keeps it while the player is on the server.
 */
public class PlayerAdvancements {
    private final ServerAdvancementManager manager;
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();
    private final Map<AdvancementHolder, List<Runnable>> listening = new HashMap<>();

    public PlayerAdvancements(ServerAdvancementManager manager, ServerPlayer player) {
        this.manager = manager;
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, holder -> new AdvancementProgress(holder.value().requirements()));
    }

    public void startListening() {
        manager.getAllAdvancements().forEach(this::listen);
    }

    public void stopListening() {
        List.copyOf(listening.keySet()).forEach(this::unlisten);
    }

    private void listen(AdvancementHolder advancement) {
        if (getOrStartProgress(advancement).isDone()) return;
        List<Runnable> stops = new ArrayList<>();
        advancement.value().criteria().forEach((name, criterion) -> {
            if (!getOrStartProgress(advancement).getCompletedCriteria().contains(name))
                stops.add(listen(advancement, name, criterion));
        });
        listening.put(advancement, stops);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Runnable listen(AdvancementHolder advancement, String name, Criterion<?> criterion) {
        SimpleCriterionTrigger trigger = (SimpleCriterionTrigger) criterion.trigger();
        SimpleCriterionTrigger.Listener listener = new SimpleCriterionTrigger.Listener(criterion.triggerInstance(), () -> award(advancement, name));
        trigger.addPlayerListener(player, listener);
        return () -> trigger.removePlayerListener(player, listener);
    }

    private void unlisten(AdvancementHolder advancement) {
        List<Runnable> stops = listening.remove(advancement);
        if (stops != null) stops.forEach(Runnable::run);
    }

    /** Grants the criterion; true if that completed the advancement. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress current = getOrStartProgress(advancement);
        boolean wasDone = current.isDone();
        if (!current.grantProgress(criterion) || wasDone || !current.isDone()) return false;
        unlisten(advancement);
        return true;
    }
}

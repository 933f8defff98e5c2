// Stand-in for net.minecraft.advancements.triggers.SimpleCriterionTrigger (Minecraft): only what the mod calls.
package net.minecraft.advancements.triggers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.server.level.ServerPlayer;

/**
 * A trigger with per-player listeners: firing it for a player runs each of that player's listeners
 * whose conditions pass (the advancements waiting on it).
 */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    private final Map<UUID, List<Listener<T>>> listeners = new HashMap<>();

    public void addPlayerListener(ServerPlayer player, Listener<T> listener) {
        listeners.computeIfAbsent(player.getUUID(), ignored -> new ArrayList<>()).add(listener);
    }

    public void removePlayerListener(ServerPlayer player, Listener<T> listener) {
        List<Listener<T>> playerListeners = listeners.get(player.getUUID());
        if (playerListeners != null) playerListeners.remove(listener);
    }

    protected void trigger(ServerPlayer player, Predicate<T> test) {
        for (Listener<T> listener : List.copyOf(listeners.getOrDefault(player.getUUID(), List.of()))) {
            T conditions = listener.conditions();
            if (conditions.player().map(predicate -> predicate.matches(player)).orElse(true) && test.test(conditions)) listener.run();
        }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        @Override
        Optional<ContextAwarePredicate> player();
    }

    /** Conditions and what to do when they are met (grant the criterion). */
    public record Listener<T>(T conditions, Runnable action) {
        public void run() {
            action.run();
        }
    }
}

// Stand-in for net.minecraft.world.level.storage.loot.LootContext (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

/** What a loot roll knows: the level, the parameters given, and which table is rolled. */
public class LootContext {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;
    private final Identifier queriedLootTableId;

    public LootContext(ServerLevel level, Map<ContextKey<?>, Object> params, Identifier queriedLootTableId) {
        this.level = level;
        this.params = Map.copyOf(params);
        this.queriedLootTableId = queriedLootTableId;
    }

    public net.minecraft.util.RandomSource getRandom() {
        return level.getRandom();
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptional(ContextKey<T> key) {
        return (T) params.get(key);
    }

    public Identifier getQueriedLootTableId() {
        return queriedLootTableId;
    }
}

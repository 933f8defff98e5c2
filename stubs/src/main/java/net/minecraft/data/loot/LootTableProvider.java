// Stand-in for net.minecraft.data.loot.LootTableProvider (Minecraft): only what the mod calls.
package net.minecraft.data.loot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.context.ContextKeySet;
import net.minecraft.world.level.storage.loot.LootTable;

/** Writes the loot tables its sub-providers make, {@code data/<ns>/loot_table/<path>.json}; each required table must be made. */
public class LootTableProvider implements DataProvider {
    private final PackOutput output;
    private final Set<ResourceKey<LootTable>> requiredTables;
    private final List<SubProviderEntry> subProviders;
    private final CompletableFuture<HolderLookup.Provider> registries;

    public LootTableProvider(PackOutput output, Set<ResourceKey<LootTable>> requiredTables, List<SubProviderEntry> subProviders,
            CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
        this.registries = registries;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        return registries.thenCompose(lookup -> {
            PackOutput.PathProvider paths = output.createRegistryElementsPathProvider(Registries.LOOT_TABLE);
            Set<ResourceKey<LootTable>> made = new HashSet<>();
            List<CompletableFuture<?>> writes = new ArrayList<>();
            for (SubProviderEntry entry : subProviders)
                entry.provider().apply(new LootTableSubProvider.Context(lookup)).generate((key, table) -> {
                    if (!made.add(key)) throw new IllegalStateException("Duplicate loot table " + key.identifier());
                    writes.add(DataProvider.saveStable(cache, lookup, LootTable.DIRECT_CODEC, table.setParamSet(entry.paramSet()).build(),
                            paths.json(key.identifier())));
                });
            // After this check the game's provider also validates each table against its parameter
            // set and fails the run on problems; this stub writes the tables without that
            // validation.
            for (ResourceKey<LootTable> required : requiredTables)
                if (!made.contains(required)) throw new IllegalStateException("Missing built-in table: " + required.identifier());
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }

    public record SubProviderEntry(Function<LootTableSubProvider.Context, LootTableSubProvider> provider, ContextKeySet paramSet) {
    }
}

// Stand-in for net.minecraft.resources.RegistryLoadTask (Minecraft): only what the mod calls.
package net.minecraft.resources;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.animal.feline.CatSoundVariant;
import net.minecraft.world.entity.animal.feline.CatSoundVariants;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.entity.animal.feline.CatVariants;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.TradeSets;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.event.EventHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the data-driven registries. The vanilla entries are made in code, as if read from the built-in vanilla pack;
 * the data packs (the mods' files) add theirs: the data registries' files, and loot tables, which override a vanilla
 * table of the same id. Every loot table passes through NeoForge's load hook with the resource it came from.
 */
public final class RegistryLoadTask {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegistryLoadTask.class);
    static final PackResources VANILLA = () -> new PackLocationInfo("vanilla", PackSource.BUILT_IN,
            Optional.of(new PackLocationInfo.KnownPack("minecraft", "core", "stand-in")));

    private RegistryLoadTask() {
    }

    /** The data registries, given the built-in ones their entries may refer to. */
    public static List<Registry<?>> load(RegistryAccess builtIn, Map<net.minecraft.resources.ResourceKey<LootTable>, LootTable> lootTables,
            MultiPackResourceManager resources) {
        MappedRegistry<CatVariant> catVariants = new MappedRegistry<>(Registries.CAT_VARIANT);
        CatVariants.bootstrap(catVariants);
        MappedRegistry<CatSoundVariant> catSounds = new MappedRegistry<>(Registries.CAT_SOUND_VARIANT);
        CatSoundVariants.bootstrap(catSounds);
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        Biomes.bootstrap(biomes);
        // Each tag here holds just one biome. In Minecraft, is_nether also lists the other nether
        // biomes and is_end the other end biomes.
        biomes.bindTag(BiomeTags.IS_NETHER, biomes.getValue(Biomes.NETHER_WASTES));
        biomes.bindTag(BiomeTags.IS_END, biomes.getValue(Biomes.THE_END));
        MappedRegistry<TradeSet> tradeSets = new MappedRegistry<>(Registries.TRADE_SET);
        TradeSets.bootstrap(tradeSets);
        MappedRegistry<DamageType> damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        // Only these ten damage types exist here, each with exhaustion 0.1 and its path as message
        // id. In Minecraft they differ: in_fire uses "inFire", and fall and drown cause no
        // exhaustion.
        for (var key : List.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA, DamageTypes.FALL, DamageTypes.DROWN,
                DamageTypes.GENERIC, DamageTypes.GENERIC_KILL, DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.MOB_ATTACK, DamageTypes.PLAYER_ATTACK))
            damageTypes.register(key, new DamageType(key.identifier().getPath(), 0.1F));
        // Minecraft's is_fire also holds campfire and fireball damage, and its is_fall also holds
        // ender_pearl and stalagmite.
        damageTypes.bindTag(DamageTypeTags.IS_FIRE, damageTypes.getValue(DamageTypes.IN_FIRE), damageTypes.getValue(DamageTypes.ON_FIRE),
                damageTypes.getValue(DamageTypes.LAVA));
        damageTypes.bindTag(DamageTypeTags.IS_FALL, damageTypes.getValue(DamageTypes.FALL));
        MappedRegistry<LootTable> loot = new MappedRegistry<>(Registries.LOOT_TABLE);
        Map<Identifier, Map.Entry<LootTable, Resource>> tables = new LinkedHashMap<>();
        Resource vanillaFile = new Resource(VANILLA);
        lootTables.forEach((key, table) -> tables.put(key.identifier(), Map.entry(table, vanillaFile)));
        String directory = Registries.elementsDirPath(Registries.LOOT_TABLE);
        resources.listResourceStacks(directory, file -> file.getPath().endsWith(".json")).forEach((file, stack) -> {
            Identifier id = file.withPath(file.getPath().substring(directory.length() + 1, file.getPath().length() - ".json".length()));
            try (Reader reader = stack.getLast().openAsReader()) {
                tables.put(id, Map.entry(LootTable.DIRECT_CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, builtIn), JsonParser.parseReader(reader))
                        .getOrThrow(), stack.getLast()));
            } catch (Exception exception) {
                LOGGER.error("Couldn't parse element {} of {}", id, Registries.LOOT_TABLE.identifier(), exception);
            }
        });
        tables.forEach((id, table) -> {
            LootTable loaded = PendingRegistration.loadFromResource(builtIn, id, table.getKey(), table.getValue());
            if (loaded != null) loot.register(ResourceKey.create(Registries.LOOT_TABLE, id), loaded);
        });
        List<Registry<?>> registries = new ArrayList<>();
        registries.add(catVariants);
        registries.add(catSounds);
        registries.add(biomes);
        registries.add(tradeSets);
        registries.add(damageTypes);
        registries.add(loot);
        registries.addAll(RegistryDataLoader.load(resources, builtIn));
        return registries;
    }

    static final class PendingRegistration {
        private PendingRegistration() {
        }

        /** One loot table read from a pack resource, handed to NeoForge's hook. */
        static LootTable loadFromResource(HolderGetter.Provider registries, Identifier id, LootTable table, Resource resource) {
            return EventHooks.loadLootTable(registries, id, table);
        }
    }
}

// Stand-in for net.neoforged.neoforge.server.ServerLifecycleHooks (NeoForge): only what the mod calls.
package net.neoforged.neoforge.server;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** NeoForge's steps of a server's start. */
public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {
    }

    /** The biome modifiers change every biome, phase by phase, then ServerAboutToStartEvent is posted. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        Registry<BiomeModifier> modifiers = server.registryAccess().lookupOrThrow(NeoForgeRegistries.Keys.BIOME_MODIFIERS);
        server.registryAccess().lookupOrThrow(Registries.BIOME).listElements().forEach(biome -> {
            ModifiableBiomeInfo.BiomeInfo.Builder builder = ModifiableBiomeInfo.BiomeInfo.Builder.copyOf(biome.value());
            for (BiomeModifier.Phase phase : BiomeModifier.Phase.values())
                for (BiomeModifier modifier : modifiers) modifier.modify(server.registryAccess(), (Holder<Biome>) biome, phase, builder);
            // Only the mob spawn settings of the built info are applied here, while NeoForge
            // applies the whole modified biome info and also runs the structure modifiers.
            biome.value().setMobSettings(builder.build().mobSpawnSettings());
        });
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
    }
}

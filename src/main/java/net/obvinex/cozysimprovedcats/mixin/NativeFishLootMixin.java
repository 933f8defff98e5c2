/*
 * Wraps NeoForge's loot-table load hook during registry loading. A table the hook left unreplaced
 * is handed to ModLootTableModifiers.modifyBuiltin with a flag saying whether its resource is
 * built-in.
 */
package net.obvinex.cozysimprovedcats.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.obvinex.cozysimprovedcats.util.ModLootTableModifiers;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/// Classifies built-ins and applies NeoForge's single mutable reference.
/// Confirming the immutable source preserves a private-built-in fact which a
/// reloadable datapack cannot prove.
@Mixin(targets = "net.minecraft.resources.RegistryLoadTask$PendingRegistration")
abstract class NativeFishLootMixin {
    @WrapOperation(
        method = "loadFromResource",
        at = @At(value = "INVOKE", target = "Lnet/neoforged/neoforge/event/EventHooks;loadLootTable(Lnet/minecraft/core/HolderGetter$Provider;Lnet/minecraft/resources/Identifier;Lnet/minecraft/world/level/storage/loot/LootTable;)Lnet/minecraft/world/level/storage/loot/LootTable;")
    )
    private static LootTable sourceAware(
        final HolderGetter.Provider dependencies,
        final Identifier id,
        final LootTable input,
        final Operation<LootTable> original,
        @Local(argsOnly = true) final Resource resource
    ) {
        // The NeoForge hook runs first, so its result decides whether modification happens at all.
        final LootTable output = original.call(dependencies, id, input);
        // Either test alone marks the table built-in: known pack info present, or a pack source of
        // BUILT_IN.
        final boolean builtin = resource.knownPackInfo().isPresent()
            || resource.source().location().source() == PackSource.BUILT_IN;
        // This is a reference comparison, so only the exact instance the hook was given gets
        // modified. A replaced or null table passes through untouched.
        if (output == input && output != null)
            ModLootTableModifiers.modifyBuiltin(ResourceKey.create(
                Registries.LOOT_TABLE, id
            ), output, builtin);
        // The hook's result is returned either way, keeping any replacement it made.
        return output;
    }
}

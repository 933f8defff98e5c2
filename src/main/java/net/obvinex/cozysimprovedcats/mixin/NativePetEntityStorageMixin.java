/*
 * Passes each entity chunk's tag through NativePetEntityMigration.prepareChunk before the version
 * upgrade. A migration failure becomes a MigrationRefusal. The load future catches it, records the
 * position with CatEntityLoadProtection.protect, and loads the chunk with no entities. Later saves
 * of a protected position are cancelled, so the empty entity list never overwrites the stored
 * rows.
 */
package net.obvinex.cozysimprovedcats.mixin;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.obvinex.cozysimprovedcats.restoration.CatEntityLoadProtection;
import net.obvinex.cozysimprovedcats.restoration.NativePetEntityMigration;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.storage.EntityStorage;
import net.minecraft.world.level.entity.ChunkEntities;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/// Migrates or conservatively preserves explicitly versioned native cat rows at
/// the chunk edge, before vanilla parses them into detached entities.
@Mixin(EntityStorage.class)
public abstract class NativePetEntityStorageMixin {
    /**
     * Protection records are keyed by this level on both the load and store paths.
     */
    @Shadow
    @Final
    private ServerLevel level;

    /**
     * Index 0 swaps the tag argument of upgradeChunkTag inside the loadEntities lambda, so
     * migration sees the tag before vanilla upgrades it.
     */
    @ModifyArg(
        method = "lambda$loadEntities$0",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/chunk/storage/SimpleRegionStorage;upgradeChunkTag(Lnet/minecraft/nbt/CompoundTag;I)Lnet/minecraft/nbt/CompoundTag;"
        ),
        index = 0
    )
    private CompoundTag cozycats$upgradeOwnNativeCats(final CompoundTag source) {
        try {
            return NativePetEntityMigration.prepareChunk(source);
        } catch (final RuntimeException error) {
            // DataVersion is reported raw only when it is an IntTag; any other tag, or none, reads
            // as "missing or invalid".
            final Object version = source.get("DataVersion");
            final String raw = version instanceof final IntTag tag
                ? tag.toString() : "missing or invalid";
            // The original error travels as the cause, and the refusal is thrown to fail the
            // read's future.
            throw new CatEntityLoadProtection.MigrationRefusal(raw, error);
        }
    }

    /**
     * At RETURN the returned future is wrapped, so the handler runs when the asynchronous read
     * completes.
     */
    @Inject(method = "loadEntities", at = @At("RETURN"), cancellable = true)
    private void cozycats$resolveRefusedRead(
        final ChunkPos position,
        final CallbackInfoReturnable<CompletableFuture<ChunkEntities<Entity>>> callback
    ) {
        callback.setReturnValue(callback.getReturnValue().exceptionally(error -> {
            Throwable cause = error;
            // Unwraps nested CompletionExceptions to reach the refusal thrown inside the
            // migration.
            while (cause instanceof CompletionException && cause.getCause() != null)
                cause = cause.getCause();
            if (cause instanceof final CatEntityLoadProtection.MigrationRefusal refusal) {
                CatEntityLoadProtection.protect(this.level, position, refusal);
                // Completes with an empty entity list for the chunk instead of failing it.
                return new ChunkEntities<>(position, List.of());
            }
            // Any other failure is rethrown, wrapped once, so vanilla still sees it as a failed
            // read.
            throw new CompletionException(cause);
        }));
    }

    @Inject(method = "storeEntities", at = @At("HEAD"), cancellable = true)
    private void cozycats$preserveRefusedSlot(
        final ChunkEntities<Entity> entries,
        final CallbackInfo callback
    ) {
        // Cancelling at HEAD skips vanilla's whole store for a protected chunk.
        if (CatEntityLoadProtection.isProtected(this.level, entries.getPos()))
            callback.cancel();
    }
}

package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.restoration.NativeBowlMigration;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ChunkMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/// Migrates own food bowl payloads at the chunk edge, with the chunk's own
/// DataVersion, before vanilla datafixing and parsing.
@Mixin(ChunkMap.class)
public abstract class NativeBowlChunkMapMixin {
    /**
     * Rewrites the raw chunk tag that was read before it is upgraded. A chunk refused as a whole
     * fails its load.
     */
    @ModifyVariable(method = "upgradeChunkTag(Lnet/minecraft/nbt/CompoundTag;)Lnet/minecraft/nbt/CompoundTag;",
        at = @At("HEAD"), argsOnly = true)
    private CompoundTag cozycats$upgradeOwnBowls(final CompoundTag source) {
        return NativeBowlMigration.prepareChunk(source);
    }
}

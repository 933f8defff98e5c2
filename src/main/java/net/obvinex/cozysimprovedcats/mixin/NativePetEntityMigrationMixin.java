/*
 * Before EntityStorage.upgradeChunkTag runs, its compound argument is replaced with whatever
 * NativePetChunkMigration.normalize returns. The rest of the method then works on that result
 * instead of the raw stored tag.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.restoration.NativePetChunkMigration;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.chunk.storage.EntityStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(EntityStorage.class)
public abstract class NativePetEntityMigrationMixin {
    @ModifyVariable(method = "upgradeChunkTag", at = @At("HEAD"), argsOnly = true)
    private CompoundTag cozycats$upgradeOwnRecords(CompoundTag source) {
        return NativePetChunkMigration.normalize(source);
    }
}

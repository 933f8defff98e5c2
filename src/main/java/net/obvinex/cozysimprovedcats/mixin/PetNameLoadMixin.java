/*
 * Gives every entity a private slot for a recovered custom-name tag. When a cat loads, the slot is
 * read from CozyCatRecoveredCustomName. Plain cats have their input passed through
 * PetNameRecovery.prepare first, and improved cats do not. Saving writes the slot back under the
 * same key whenever it is set.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.restoration.PetNameRecovery;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/// Stores native custom-name carriers for ordinary cats and writes them back
/// when the entity is saved.
@Mixin(Entity.class)
abstract class PetNameLoadMixin implements PetNameRecovery.Holder {
    @Unique
    private CompoundTag cozycats$storedName;

    @Override
    public CompoundTag cozycats$backupName() {
        // Returns the stored instance itself, not a copy.
        return this.cozycats$storedName;
    }

    @Override
    public void cozycats$setBackupName(final CompoundTag value) {
        // Stores a copy, so later edits to the caller's tag leave the slot unchanged; null clears
        // it.
        this.cozycats$storedName = value == null ? null : value.copy();
    }

    @ModifyVariable(method = "load", at = @At("HEAD"), argsOnly = true)
    private ValueInput cozycats$loadName(final ValueInput input) {
        // Non-cats pass through with their input and slot untouched.
        if ((Object) this instanceof final Cat pet) {
            final ValueInput safe = pet instanceof ImprovedCatEntity
                ? input : PetNameRecovery.prepare(input, pet.registryAccess());
            // An absent key sets the slot to null, clearing any value left from an earlier load.
            this.cozycats$setBackupName(safe.read(
                "CozyCatRecoveredCustomName", CompoundTag.CODEC
            ).orElse(null));
            // The returned input replaces load's argument, so the rest of load reads the prepared
            // input.
            return safe;
        }
        return input;
    }

    /**
     * RETURN runs after vanilla has written the entity's own fields.
     */
    @Inject(method = "saveWithoutId", at = @At("RETURN"))
    private void cozycats$saveName(
        final ValueOutput output,
        final CallbackInfo ci
    ) {
        // A null slot writes nothing, so the key is absent from the saved tag.
        if (this.cozycats$storedName != null)
            output.store(
                "CozyCatRecoveredCustomName",
                CompoundTag.CODEC,
                this.cozycats$storedName
            );
    }
}

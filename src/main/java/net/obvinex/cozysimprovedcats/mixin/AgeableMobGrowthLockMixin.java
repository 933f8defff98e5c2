/*
 * Mixes a per-mob age lock into AgeableMob and exposes it through AgeableMobAccessor. The flag is
 * saved as "AgeLocked" only when it is true. On load it becomes true only for a byte-typed (NBT
 * type 1) true value, so a missing or mistyped key unlocks. While locked, aiStep keeps a baby's
 * age where it is.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.platform.AgeableMobAccessor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AgeableMob.class)
public abstract class AgeableMobGrowthLockMixin implements AgeableMobAccessor {
    @Unique
    private boolean cozycats$ageLocked;

    @Override
    public void cozycats$setAgeLocked(boolean locked) { cozycats$ageLocked = locked; }

    @Override
    public boolean cozycats$isAgeLocked() { return cozycats$ageLocked; }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void cozycats$saveLock(CompoundTag tag, CallbackInfo callback) {
        if (cozycats$ageLocked) tag.m_128379_("AgeLocked", true);
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void cozycats$loadLock(CompoundTag tag, CallbackInfo callback) {
        cozycats$ageLocked = tag.m_128425_("AgeLocked", 1) && tag.m_128471_("AgeLocked");
    }

    /**
     * require = 2 means both setAge calls in aiStep must be matched, or the mixin fails to apply.
     */
    @ModifyArg(
        method = "aiStep",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/AgeableMob;setAge(I)V"),
        index = 0,
        require = 2
    )
    private int cozycats$retainAge(int nextAge) {
        int age = ((AgeableMob) (Object) this).m_146764_();
        // Only negative (baby) ages are held. For example, locked at -200 with nextAge -199, the
        // age stays -200. Adults, and any unlocked mob, take nextAge unchanged.
        return cozycats$ageLocked && age < 0 ? age : nextAge;
    }
}

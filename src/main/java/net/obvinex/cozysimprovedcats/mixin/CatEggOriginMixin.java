/*
 * Adds a per-cat origin field to Cat, exposed through the CatEggOrigin interface. After
 * finalizeSpawn returns, it calls CatEggOrigin.apply for cats spawned by a spawn item or a
 * dispenser. Other spawn reasons leave the origin unchanged.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.obvinex.cozysimprovedcats.entity.state.CatEggOrigin;
import net.obvinex.cozysimprovedcats.entity.state.CatOrigin;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Stores a cat's egg origin and applies it to cats spawned from eggs or dispensers.
@Mixin(Cat.class)
abstract class CatEggOriginMixin implements CatEggOrigin {
    /**
     * Starts as ORDINARY; the setter accepts null, which the getter reports as ORDINARY.
     */
    @Unique
    private CatOrigin cozycats$eggOrigin = CatOrigin.ORDINARY;

    @Override
    public CatOrigin cozycats$getEggOrigin() {
        return cozycats$eggOrigin == null ? CatOrigin.ORDINARY : cozycats$eggOrigin;
    }

    @Override
    public void cozycats$setEggOrigin(final CatOrigin origin) {
        cozycats$eggOrigin = origin;
    }

    @Inject(method = "finalizeSpawn", at = @At("RETURN"))
    private void cozycats$eggHabitat(
        final ServerLevelAccessor world,
        final DifficultyInstance difficulty,
        final EntitySpawnReason reason,
        final SpawnGroupData group,
        final CallbackInfoReturnable<SpawnGroupData> result
    ) {
        // Running at RETURN means apply sees the cat after vanilla spawn setup has finished.
        if (reason == EntitySpawnReason.SPAWN_ITEM_USE || reason == EntitySpawnReason.DISPENSER) {
            CatEggOrigin.apply((Cat) (Object) this, world);
        }
    }
}

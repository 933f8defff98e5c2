/*
 * Adds two extra values to the vanilla cat render state through a mixin and exposes them via the
 * CatYarnRenderState interface, so code holding a CatRenderState can cast it to read the yarn item
 * state and read or set the class-reward flag.
 */
package net.obvinex.cozysimprovedcats.mixin.client;

import net.obvinex.cozysimprovedcats.entity.client.CatYarnRenderState;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(CatRenderState.class)
public abstract class CatYarnRenderStateMixin implements CatYarnRenderState {
    /**
     * Created once per render state and returned by reference, so callers fill this same
     * ItemStackRenderState rather than replacing it.
     */
    @Unique private final ItemStackRenderState cozycats$yarn = new ItemStackRenderState();
    /**
     * Starts false and changes only through the setter.
     */
    @Unique private boolean cozycats$classReward;

    @Override public ItemStackRenderState cozycats$yarn() { return this.cozycats$yarn; }
    @Override public boolean cozycats$isClassReward() { return this.cozycats$classReward; }
    @Override public void cozycats$setClassReward(boolean classReward) { this.cozycats$classReward = classReward; }
}

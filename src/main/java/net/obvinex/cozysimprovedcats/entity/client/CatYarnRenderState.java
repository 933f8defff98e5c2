package net.obvinex.cozysimprovedcats.entity.client;

import net.minecraft.client.renderer.item.ItemStackRenderState;

/**
 * Render-thread-only yarn snapshot carried through cat extraction and submission.
 */
public interface CatYarnRenderState {
    /**
     * Filled during extraction and read by CatYarnLayer on submit.
     */
    ItemStackRenderState cozycats$yarn();

    /**
     * True when the mouth holds an item while no yarn is carried.
     */
    boolean cozycats$isClassReward();

    void cozycats$setClassReward(boolean classReward);
}

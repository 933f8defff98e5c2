// Stand-in for net.minecraft.client.model.animal.feline.AdultCatModel (Minecraft): only what the mod calls.
package net.minecraft.client.model.animal.feline;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.CatRenderState;

/** The grown cat's model. */
public class AdultCatModel extends AbstractFelineModel<CatRenderState> {
    public AdultCatModel(ModelPart root) {
        super(root);
    }
}

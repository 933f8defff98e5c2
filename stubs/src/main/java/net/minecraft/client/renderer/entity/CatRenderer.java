// Stand-in for net.minecraft.client.renderer.entity.CatRenderer (Minecraft): only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.feline.AbstractFelineModel;
import net.minecraft.client.model.animal.feline.AdultCatModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.feline.Cat;

/** Draws cats: the coat texture, lying down, sitting. */
public class CatRenderer extends LivingEntityRenderer<Cat, CatRenderState, AbstractFelineModel<CatRenderState>> {
    public CatRenderer(EntityRendererProvider.Context context) {
        super(context, new AdultCatModel(context.bakeLayer(new ModelLayerLocation(Identifier.withDefaultNamespace("cat"), "main"))));
    }

    @Override
    public CatRenderState createRenderState() {
        return new CatRenderState();
    }

    @Override
    public Identifier getTextureLocation(CatRenderState state) {
        return state.texture;
    }

    @Override
    public void extractRenderState(Cat cat, CatRenderState state, float partialTick) {
        super.extractRenderState(cat, state, partialTick);
        Identifier coat = cat.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.CAT_VARIANT)
                .getKey(cat.getVariantForRendering());
        state.texture = coat == null ? null : Identifier.fromNamespaceAndPath(coat.getNamespace(),
                "textures/entity/cat/" + coat.getPath() + (cat.isBaby() ? "_baby" : "") + ".png");
        // Here the cat is either fully lying or not, while Minecraft's renderer takes the cat's
        // lie-down amount for the partial tick.
        state.lieDownAmount = cat.isLying() ? 1.0F : 0.0F;
    }
}

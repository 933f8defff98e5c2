/*
 * Renderer for improved cats that adds a mouth-item layer and an eye layer to the vanilla cat
 * renderer. During extraction it swaps in an origin-based texture and writes the mouth item into
 * the render state, and both layers read these values later.
 */
package net.obvinex.cozysimprovedcats.entity.client;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatOrigin;
import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ImprovedCatEntityRenderer
        extends CatRenderer {
    /**
     * Resolver used each frame to turn the mouth stack into an item render state.
     */
    private final ItemModelResolver items;

    public ImprovedCatEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        items = context.getItemModelResolver();
        // The yarn layer is added before the eye layer, so the eyes are submitted after the held
        // item.
        addLayer(new CatYarnLayer(this));
        addLayer(new CatEndEyesLayer(this));
    }

    @Override public void extractRenderState(Cat cat, CatRenderState state, float partialTick) {
        super.extractRenderState(cat, state, partialTick);
        // Only custom cats redirect textures. A natural kitten still uses the vanilla baby path.
        if (cat instanceof ImprovedCatEntity improved && improved.origin() != CatOrigin.ORDINARY) {
        // For example, an origin serialized as `end` on a baby gives
        // `cozys-improved-cats:textures/entity/cat/end_baby.png`, which the eye layer matches as
        // BABY.
        state.texture = Identifier.fromNamespaceAndPath("cozys-improved-cats",
            "textures/entity/cat/" + improved.origin().getSerializedName() + (cat.isBaby() ? "_baby" : "") + ".png");
        }
        if (state instanceof CatYarnRenderState fetching) {
        // Vanilla cats get EMPTY, so a reused render state is cleared and the yarn layer draws
        // nothing.
        ImprovedCatEntity improvedCat = cat instanceof ImprovedCatEntity candidate ? candidate : null;
        ItemStack item = improvedCat == null ? ItemStack.EMPTY : improvedCat.mouthItem();
        // Class reward means something is in the mouth while no yarn is carried; the yarn layer
        // uses this flag to choose its pose.
        fetching.cozycats$setClassReward(improvedCat != null && !item.isEmpty() && improvedCat.carriedYarn().isEmpty());
        // Runs every frame, even for an empty stack, so the state always matches the current mouth
        // item.
        items.updateForLiving(fetching.cozycats$yarn(), item, ItemDisplayContext.GROUND, cat);
        }
    }
}

/*
 * Mixin accessor that reads the ModelPart stored in an OcelotModel's field named head and returns
 * it from cozycats$head().
 */
package net.obvinex.cozysimprovedcats.mixin.client;

import net.minecraft.client.model.OcelotModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(OcelotModel.class)
public interface OcelotModelAccessor {
    @Accessor("head")
    ModelPart cozycats$head();
}

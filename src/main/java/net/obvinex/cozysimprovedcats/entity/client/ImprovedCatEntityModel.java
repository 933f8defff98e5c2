/*
 * Adult cat model built only from the given root part; the type parameter T is not used by any
 * member.
 */
package net.obvinex.cozysimprovedcats.entity.client;

import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.client.model.animal.feline.AdultCatModel;
import net.minecraft.client.model.geom.ModelPart;

public class ImprovedCatEntityModel<T extends ImprovedCatEntity>
        extends AdultCatModel {
    public ImprovedCatEntityModel(ModelPart root) {
        super(root);
    }
}

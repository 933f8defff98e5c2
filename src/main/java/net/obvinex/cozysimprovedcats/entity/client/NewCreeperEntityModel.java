/*
 * A model for NewCreeperEntity that adds nothing of its own and passes the root part straight to
 * class_562.
 */
package net.obvinex.cozysimprovedcats.entity.client;

import net.obvinex.cozysimprovedcats.entity.custom.NewCreeperEntity;
import net.minecraft.class_562;
import net.minecraft.class_630;

public class NewCreeperEntityModel<T extends NewCreeperEntity> extends class_562<T> {
    public NewCreeperEntityModel(class_630 root) {
        super(root);
    }
}

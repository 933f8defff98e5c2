/*
 * A renderer built on class_887 whose three overrides each cast the incoming entity to a narrower
 * type and forward it to a differently named superclass method. This lets calls typed with
 * class_1309 or class_1297 reach logic written for class_1308 and class_1548.
 */
package net.obvinex.cozysimprovedcats.entity.client;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1548;
import net.minecraft.class_5617;
import net.minecraft.class_887;

public class NewCreeperEntityRenderer extends class_887 {
    public NewCreeperEntityRenderer(class_5617.class_5618 context) {
        super(context);
    }

    protected boolean method_4055(class_1309 par1EntityLivingBase) {
        // The argument must really be a class_1308, or the cast throws ClassCastException.
        return super.method_4071((class_1308) (Object) par1EntityLivingBase);
    }

    protected float method_23185(class_1309 par1EntityLivingBase, float par2) {
        return super.method_23154((class_1548) (Object) par1EntityLivingBase, par2);
    }

    protected boolean method_3921(class_1297 entity) {
        return super.method_4071((class_1308) entity);
    }
}

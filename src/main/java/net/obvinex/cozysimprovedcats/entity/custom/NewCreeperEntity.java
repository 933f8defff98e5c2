/*
 * A class_1548 subtype with its own attribute builder and its own goal setup. Goals are added to
 * two selectors with numeric priorities, and two class_1338 goals share priority 3, differing only
 * in class and distance.
 */
package net.obvinex.cozysimprovedcats.entity.custom;

import net.minecraft.class_1299;
import net.minecraft.class_1338;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1389;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1451;
import net.minecraft.class_1548;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3701;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public class NewCreeperEntity extends class_1548 {

    public NewCreeperEntity(class_1299<? extends class_1548> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * This value is unboxed for the second class_1338 goal, so it keeps 10 blocks of distance
     * where the first goal uses 6.
     */
    private static final Float CAT_AVOID_DISTANCE = 10.0f;

    public static class_5132.class_5133 createCreeperAttributes() {
        // Starts from class_1588's default attribute builder and sets only field_23719 to 0.25,
        // leaving every other attribute as class_1588 defines it.
        return class_1588.method_26918().method_26868(class_5134.field_23719, 0.25);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(1, new class_1347(this));
        this.field_6201.method_6277(2, new class_1389(this));
        this.field_6201.method_6277(3, new class_1338<>(this, class_3701.class, 6.0F, 1.0D, 1.2D));
        // Cats are fled from at a longer distance than ocelots
        this.field_6201.method_6277(3, new class_1338<>(this, class_1451.class, CAT_AVOID_DISTANCE, 1.0D, 1.2D));
        this.field_6201.method_6277(4, new class_1366(this, 1.0D, false));
        this.field_6201.method_6277(5, new class_1394(this, 0.8D));
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 8.0F));
        this.field_6201.method_6277(6, new class_1376(this));
        // Priorities in field_6185 are counted separately from those in field_6201, so both
        // selectors starting at 1 do not clash.
        this.field_6185.method_6277(1, new class_1400<>(this, class_1657.class, true));
        this.field_6185.method_6277(2, new class_1399(this));
    }
}

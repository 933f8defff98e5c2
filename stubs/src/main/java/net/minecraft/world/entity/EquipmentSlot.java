// Stand-in for net.minecraft.world.entity.EquipmentSlot (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.Arrays;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** The slots an entity holds items in. */
public enum EquipmentSlot implements StringRepresentable {
    MAINHAND("mainhand"),
    OFFHAND("offhand"),
    FEET("feet"),
    LEGS("legs"),
    CHEST("chest"),
    HEAD("head"),
    BODY("body"),
    SADDLE("saddle");

    public static final Codec<EquipmentSlot> CODEC = StringRepresentable.fromEnum(EquipmentSlot::values);
    private final String name;

    EquipmentSlot(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static EquipmentSlot byName(String name) {
        return Arrays.stream(values()).filter(slot -> slot.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Invalid slot '" + name + "'"));
    }
}

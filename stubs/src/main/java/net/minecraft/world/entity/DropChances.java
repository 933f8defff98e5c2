// Stand-in for net.minecraft.world.entity.DropChances (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.serialization.Codec;

/** The chance each equipment slot's item drops on death; above 1 means guaranteed. */
public record DropChances(Map<EquipmentSlot, Float> byEquipment) {
    public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085F;
    public static final float PRESERVE_ITEM_DROP_CHANCE_THRESHOLD = 1.0F;
    public static final DropChances DEFAULT = new DropChances(Map.of());
    public static final Codec<DropChances> CODEC = Codec.unboundedMap(EquipmentSlot.CODEC, Codec.FLOAT)
            .xmap(DropChances::new, DropChances::byEquipment);

    public DropChances {
        byEquipment = Map.copyOf(byEquipment);
    }

    public float byEquipment(EquipmentSlot slot) {
        return byEquipment.getOrDefault(slot, DEFAULT_EQUIPMENT_DROP_CHANCE);
    }

    public DropChances withEquipmentChance(EquipmentSlot slot, float chance) {
        Map<EquipmentSlot, Float> changed = new EnumMap<>(EquipmentSlot.class);
        changed.putAll(byEquipment);
        changed.put(slot, chance);
        return new DropChances(changed);
    }

    public DropChances withGuaranteedDrop(EquipmentSlot slot) {
        return withEquipmentChance(slot, 2.0F);
    }
}

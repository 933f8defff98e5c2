// Stand-in for net.minecraft.world.entity.EntityEquipment (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.world.item.ItemStack;

/** The items an entity holds and wears, by slot. */
public class EntityEquipment {
    public static final Codec<EntityEquipment> CODEC = Codec.unboundedMap(EquipmentSlot.CODEC, ItemStack.CODEC)
            .xmap(EntityEquipment::new, equipment -> {
                Map<EquipmentSlot, ItemStack> saved = new EnumMap<>(EquipmentSlot.class);
                equipment.items.forEach((slot, stack) -> {
                    if (!stack.isEmpty()) saved.put(slot, stack);
                });
                return saved;
            });
    private final EnumMap<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public EntityEquipment() {
    }

    private EntityEquipment(Map<EquipmentSlot, ItemStack> items) {
        this.items.putAll(items);
    }

    public ItemStack get(EquipmentSlot slot) {
        return items.getOrDefault(slot, ItemStack.EMPTY);
    }

    public ItemStack set(EquipmentSlot slot, ItemStack stack) {
        ItemStack previous = items.put(slot, stack);
        return previous == null ? ItemStack.EMPTY : previous;
    }

    public boolean isEmpty() {
        return items.values().stream().allMatch(ItemStack::isEmpty);
    }

    public void setAll(EntityEquipment other) {
        items.clear();
        items.putAll(other.items);
    }
}

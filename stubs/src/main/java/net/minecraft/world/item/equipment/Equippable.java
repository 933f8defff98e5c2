// Stand-in for net.minecraft.world.item.equipment.Equippable (Minecraft): only what the mod calls.
package net.minecraft.world.item.equipment;

import java.util.List;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;

/** Where an item is worn, and by which entity types (all when unset). */
public record Equippable(EquipmentSlot slot, Optional<List<Identifier>> allowedEntities) {
    /**
     * Reads allowed entities as a plain list of ids, whereas the game reads a holder set, which
     * may also name a tag.
     */
    public static final Codec<Equippable> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            EquipmentSlot.CODEC.fieldOf("slot").forGetter(Equippable::slot),
            Codec.STRING.xmap(Identifier::parse, Identifier::toString).listOf().optionalFieldOf("allowed_entities")
                    .forGetter(Equippable::allowedEntities)).apply(instance, Equippable::new));

    public boolean canBeEquippedBy(Holder<EntityType<?>> type) {
        return allowedEntities.isEmpty() || allowedEntities.get().contains(BuiltInRegistries.ENTITY_TYPE.getKey(type.value()));
    }
}

// Stand-in for net.minecraft.network.syncher.EntityDataSerializers (Minecraft): only what the mod calls.
package net.minecraft.network.syncher;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.feline.CatSoundVariant;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.item.ItemStack;

/** The serializers of the synched value types used. */
public final class EntityDataSerializers {
    /**
     * Each serializer here is an empty object that cannot write, read or copy a value. Minecraft's
     * serializers carry a stream codec and a copy step.
     */
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<String> STRING = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Optional<EntityReference<LivingEntity>>> OPTIONAL_LIVING_ENTITY_REFERENCE =
            new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Holder<CatVariant>> CAT_VARIANT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Holder<CatSoundVariant>> CAT_SOUND_VARIANT = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}

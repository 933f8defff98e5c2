// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

/** A change to an attribute's value, identified by id. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    /**
     * An invalid id makes Identifier.parse throw here, where the game's identifier codec gives a
     * failed DataResult.
     */
    public static final Codec<AttributeModifier> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.xmap(Identifier::parse, Identifier::toString).fieldOf("id").forGetter(AttributeModifier::id),
            Codec.DOUBLE.fieldOf("amount").forGetter(AttributeModifier::amount),
            StringRepresentable.fromEnum(Operation::values).fieldOf("operation").forGetter(AttributeModifier::operation))
            .apply(instance, AttributeModifier::new));

    public enum Operation implements StringRepresentable {
        ADD_VALUE("add_value"),
        ADD_MULTIPLIED_BASE("add_multiplied_base"),
        ADD_MULTIPLIED_TOTAL("add_multiplied_total");

        private final String name;

        Operation(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}

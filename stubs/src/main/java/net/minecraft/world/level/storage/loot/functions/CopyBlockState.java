// Stand-in for net.minecraft.world.level.storage.loot.functions.CopyBlockState (Minecraft): only what the mod calls.
package net.minecraft.world.level.storage.loot.functions;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/** Copies chosen properties of the broken block's state onto the dropped item. */
public record CopyBlockState(Block block, List<Property<?>> properties) implements LootItemFunction {
    /**
     * In the game this is a conditional function whose codec also reads an optional conditions
     * list, but the codec below has no such field, so a conditions list in a loot table is dropped
     * and the copy always applies.
     */
    public static final Identifier TYPE = Identifier.withDefaultNamespace("copy_state");
    /** {@code block}, and the names of the {@code properties} of its states to copy. */
    public static final MapCodec<CopyBlockState> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(CopyBlockState::block),
            Codec.STRING.listOf().fieldOf("properties").forGetter(function -> function.properties().stream().map(Property::getName).toList()))
            .apply(instance, (block, names) -> new CopyBlockState(block, names.stream().<Property<?>>map(name -> block.getStateDefinition()
                    .getProperties().stream().filter(property -> property.getName().equals(name)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Block " + block + " has no property " + name))).toList())));

    public static Builder copyState(Block block) {
        return new Builder(block);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        BlockState state = context.getOptional(LootContextParams.BLOCK_STATE);
        if (state == null || !state.is(block)) return stack;
        BlockItemStateProperties copied = stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY);
        for (Property<?> property : properties) if (state.hasProperty(property)) copied = copy(copied, state, property);
        stack.set(DataComponents.BLOCK_STATE, copied);
        return stack;
    }

    private static <T extends Comparable<T>> BlockItemStateProperties copy(BlockItemStateProperties target, BlockState state, Property<T> property) {
        return target.with(property, state.getValue(property));
    }

    public static final class Builder implements LootItemFunction.Builder {
        private final Block block;
        private final List<Property<?>> properties = new ArrayList<>();

        private Builder(Block block) {
            this.block = block;
        }

        public Builder copy(Property<?> property) {
            properties.add(property);
            return this;
        }

        @Override
        public LootItemFunction build() {
            return new CopyBlockState(block, List.copyOf(properties));
        }
    }
}
